/*
 * Provides the skeleton for protocol-specific channel managers. Channels live in an array of
 * buckets, each a HashMap guarded by its own ReentrantLock. A channel id packs the bucket index,
 * the type index and a rolling 16-bit counter, so any id leads straight to its bucket. Each
 * operation checks running, locks the id's bucket, looks the channel up and delegates to an
 * abstract *Internal method. Deferred connects, sends, timers, ready checks and custom events go
 * to the scheduler under a 64-bit key joining channel id and event type. Subclasses must fill
 * buckets and set running; until then every call returns false or -1, or does nothing.
 */
package app.net.channel;

import app.logging.Assertions;
import app.logging.ByteUtils;
import app.logging.MessageListener;
import app.logging.Scheduler;

import java.net.SocketAddress;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 为接口适配协议（TCP、UDP等） 通道管理器 提供骨架
 */
abstract class ChannelManager implements IChannelManager {
	/**
	 * Reserved event types sit at the very bottom of the int range; handleEvent treats every other
	 * type as a custom event.
	 */
	static final int TYPE_TIMER = Integer.MIN_VALUE;
    static final int TYPE_READY = Integer.MIN_VALUE + 1;
    static final int TYPE_CONNECT = Integer.MIN_VALUE + 2;
    static final int TYPE_SEND_BASE = Integer.MIN_VALUE + 3;
    /**
     * TYPE_SEND_MAX minus TYPE_SEND_BASE is 65535, so delayed sends cycle through 65536 distinct
     * event types, one per pending send.
     */
    static final int TYPE_SEND_MAX = Integer.MIN_VALUE + 65538;

    /**
     * Holds one shard of the channel table; every lookup or mutation of channels must hold lock.
     */
    protected class ChannelBucket {
		final ReentrantLock lock = new ReentrantLock();
        final HashMap<Integer, Channel> channels = new HashMap<Integer, Channel>();
    }

    /**
     * Supplies the next delayed-send event type, wrapping back to TYPE_SEND_BASE so concurrent
     * delayed sends on one channel get distinct scheduler keys.
     */
    static Integer sendSeqCounter = new Integer(TYPE_SEND_BASE);
    /**
     * Starts at a random value from 0 to 65534 and supplies the low 16 bits of each new channel
     * id.
     */
    static Integer channelIdCounter = new Integer((int) (Math.random() * 65535.0));

    /**
     * Forwards every scheduler message to handleEvent; the constructor installs it as the
     * scheduler's listener.
     */
    private class EventCallback implements MessageListener {
	
		@Override
		public void onMessage(long key, Object wParam, Object lParam, long context) {
            handleEvent(key, wParam, lParam, context);
		}
	}
	
    /**
     * Forwards messages to onTimerEvent, which is empty in this class.
     */
    private class TimerCallback implements MessageListener {
	
		@Override
		public void onMessage(long key, Object wParam, Object lParam, long context) {
            onTimerEvent(key, wParam, lParam, context);
		}
		
	}

    /**
     * Used only by hasChannel and dispatchEvent, both of which return false while it is null.
     */
    protected Scheduler engine = null;
	protected final Scheduler scheduler = new Scheduler();
    protected final TimerCallback timerCallback = new TimerCallback();
	protected final EventCallback eventCallback = new EventCallback();
    protected ChannelBucket[] buckets = null;
	/**
	 * Volatile so a change to running made on one thread is seen by threads entering any
	 * operation.
	 */
	protected volatile boolean running = false;

	public ChannelManager() {
        scheduler.setCallback(eventCallback);
    }

    /**
     * Builds an id as bucket<<24 | type<<16 | counter; for example, bucket 2, type 1 and counter
     * 0x1234 give 0x02011234. The counter resets to 0 once it passes 65535. Because getBucketIndex
     * uses a signed shift and getTypeIndex masks to 8 bits, only bucket indices up to 127 and type
     * indices up to 255 read back unchanged.
     */
    protected static int makeKey(int typeIdx, int bucketIdx) {

        synchronized (ChannelManager.class) {
            int cid = ChannelManager.channelIdCounter;
            ChannelManager.channelIdCounter++;
            if ((ChannelManager.channelIdCounter < 0) || ChannelManager.channelIdCounter > 65535)
                ChannelManager.channelIdCounter = 0;
            return (bucketIdx << 24) | (typeIdx << 16) | cid;
        }
    }

    /**
     * These invert makeKey: 0x02011234 gives bucket 2 and type 1.
     */
    protected static int getBucketIndex(int channelId) { return (channelId >> 24); }
    protected static int getTypeIndex(int channelId) { return ((channelId >> 16) & 0xff); }




    abstract boolean canHandle(int eventType, int timeout);

    abstract boolean sendBytesInternal(ChannelBucket bucket, Channel channel, byte[] data, int offset, int size);

    /**
     * handleEvent and sendBytesWithFlag pass the message type in the first int and true for
     * orgType, while sendTo passes false.
     */
    abstract boolean sendInternal(ChannelBucket bucket, Channel channel, int offset, byte[] data, int length, int size, boolean orgType);

    abstract boolean connectInternal(ChannelBucket bucket, Channel channel, SocketAddress addr);

    abstract int getQueueSizeInternal(ChannelBucket bucket, Channel channel);

    abstract boolean isWritableInternal(ChannelBucket bucket, Channel channel);

    abstract int sendDatagramInternal(ChannelBucket bucket, Channel channel, SocketAddress addr, byte[] data, int offset, int count);


	/**
	 * Sends immediately under the bucket lock and returns false when stopped or when the id has no
	 * channel.
	 */
	boolean sendTo(int channelId, int offset, byte[] data, int length, int count) {

        if (!running)
            return false;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        try {
            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return false;
            return sendInternal(bucket, channel, offset, data, length, count, false);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns -1 when stopped or when the id is unknown; otherwise it returns whatever the
     * subclass returns.
     */
    int sendDatagram(int channelId, SocketAddress addr, byte[] data, int offset, int count) {
        if (!running)
            return -1;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        try {
            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return -1;
            return sendDatagramInternal(bucket, channel, addr, data, offset, count);
        } finally {
            lock.unlock();
        }
    }


	/**
	 * Schedules a custom event keyed by channel id and messageType, which handleEvent later hands
	 * to the channel's onCustomEvent. The scheduler's last flag receives the negation of repeat.
	 */
	boolean scheduleEvent(int channelId, int messageType, int timeout, Object data, boolean repeat) {
        if (!running)
            return false;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        try {

            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return false;
            return scheduler.schedule(ByteUtils.joinInts(channelId, messageType), timeout, data, null, 0, !repeat);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The interval serves as both the first delay and the context; handleEvent uses the context as
     * the required quiet time since lastRecvTime.
     */
    boolean scheduleTimer(int channelId, int interval) {
        if (!running)
            return false;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        try {

            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return false;
            return scheduler.schedule(ByteUtils.joinInts(channelId, ChannelManager.TYPE_TIMER), interval, null, null, interval, false);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Like scheduleTimer, but handleEvent measures the quiet time against lastSendTime and fires
     * onReady.
     */
    boolean scheduleReady(int channelId, int timeout) {
        if (!running)
            return false;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        try {

            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return false;
            return scheduler.schedule(ByteUtils.joinInts(channelId, ChannelManager.TYPE_READY), timeout, null, null, timeout, false);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the scheduler's cancel result for the channel's key of that type, or false if the
     * channel is gone.
     */
    boolean cancelEvent(int channelId, int messageType) {
        if (!running)
            return false;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        try {
            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return false;
            return scheduler.cancel(ByteUtils.joinInts(channelId, messageType));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Passes messageId to engine.cancel and returns its result; it returns false when stopped or
     * when no engine is set.
     */
    @Override
    public boolean hasChannel(int messageId) {
        if (!running) {
            return false;
        }
        return engine != null ? engine.cancel(messageId) : false;
    }


    /**
     * Both factory overloads delegate with a zero timeout; the handler-only form passes no host
     * and port 0.
     */
    @Override
    public IChannel createChannel(ChannelType type, String host, int port, ChannelHandler callback) {
        return createChannelWithTimeout(type, host, port, callback, 0);
    }

    @Override
    public IChannel createChannelWithHandler(ChannelType type, ChannelHandler callback) {
        return createChannelWithTimeout(type, null, 0, callback, 0);
    }

    /**
     * Passes repeatable negated, the same convention scheduleEvent uses with the scheduler.
     */
    @Override
    public boolean dispatchEvent(int messageType, int wParam, Object lParam, Object lParam2, long timeout, boolean repeatable, MessageListener channel) {
		if (!running) {
			return false;
		}
        return engine != null ? engine.schedule(messageType, wParam, lParam, lParam2, timeout, !repeatable, channel) : false;
    }

	/**
	 * Scans buckets[typeIdx] up to buckets[bucketIdx-1], returning the first empty bucket,
	 * otherwise the least-populated one. For example, sizes 3, 1 and 2 over indices 0 to 2 give 1,
	 * and an empty range gives 0. Each bucket is locked only while it is measured, and the array
	 * monitor serialises concurrent scans.
	 */
	int findFreeSlot(int typeIdx, int bucketIdx) {
        synchronized (buckets) {
            int minSize = Integer.MAX_VALUE;
            int best = 0;
            for (int i = typeIdx; i < bucketIdx; i++) {
                ChannelBucket bucket = buckets[i];
                final ReentrantLock lock = bucket.lock;
                lock.lock();
                try {
                    if (bucket.channels.size() == 0)
                        return i;
                    if (bucket.channels.size() < minSize) {
                        minSize = bucket.channels.size();
                        best = i;
                    }
                } finally {
                    lock.unlock();
                }
            }
            return best;
        }
    }

	/**
	 * An empty hook that subclasses may override for TimerCallback messages.
	 */
	void onTimerEvent(long messageType, Object wParam, Object lParam, long context) {
	
	}

    /**
     * The scheduler key splits back into the channel id (low half) and the event type (high half).
     * Work that touches the channel runs under the bucket lock, and handler callbacks run
     * afterwards. Messages for channels that no longer exist are dropped silently.
     */
    void handleEvent(long messageType, Object wParam, Object lParam, long context) {
        if (!running)
            return;

        int channelId = ByteUtils.lowInt(messageType);
        int eventType = ByteUtils.highInt(messageType);

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        // Deferring callbacks until after unlock means handler code never runs while this bucket's
        // lock is held, so other threads using the bucket are not blocked by it.
        boolean fireEvent = false;
        Channel channel;

        try {
            channel = bucket.channels.get(channelId);
            if (channel == null)
                return;

            if (eventType == TYPE_TIMER) {
                long currentTime = System.currentTimeMillis();
                long elapsed = (currentTime - channel.lastRecvTime);
                // With a context of 5000 ms and a last receive 2000 ms ago, the timer re-arms for
                // 3000 ms. If the last receive was 6000 ms ago, it resets lastRecvTime and fires
                // onTimer.
                if (elapsed < context) {
                    scheduler.schedule(messageType, context - elapsed, wParam, lParam, context, false);
                } else {
                    channel.lastRecvTime = currentTime;
                    fireEvent = true;
                }
            } else if (eventType == TYPE_READY) {
                long currentTime = System.currentTimeMillis();
                long elapsed = (currentTime - channel.lastSendTime);
                if (elapsed < context) {
                    scheduler.schedule(messageType, context - elapsed, wParam, lParam, context, false);
                } else {
                    channel.lastSendTime = currentTime;
                    fireEvent = true;
                }
            } else if (eventType == TYPE_CONNECT) {
                // A scheduled connect carries its address in wParam; the result is not reported
                // back from here.
                connectInternal(bucket, channel, (SocketAddress) wParam);
            } else if (eventType >= TYPE_SEND_BASE && eventType <= TYPE_SEND_MAX) {
                // The Boolean in lParam picks the path: false from sendBytes, true from
                // sendBytesWithFlag. The low half of the context is the byte count, and the high
                // half is 0 or the message type.
                if (!(Boolean) lParam)
                    sendBytesInternal(bucket, channel, (byte[]) wParam, ByteUtils.highInt(context), ByteUtils.lowInt(context));
                else
                    sendInternal(bucket, channel, ByteUtils.highInt(context), (byte[]) wParam, 0, ByteUtils.lowInt(context), true);
            } else if (eventType > TYPE_TIMER) {
                fireEvent = true;
            }
        } finally {
            lock.unlock();
        }

        if (fireEvent) {
            Assertions.assertTrue(channel != null);
            if (eventType == TYPE_TIMER) {
                // TCP timer firings additionally write a diagnostic line to standard output.
                if (channel.getType() == ChannelType.IST_TCP)
                    System.out.println("Tcp Channel UNRECV_TIME_EVENT errorXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                channel.getHandler().onTimer(EventResult.SUCCESS, channel);
            } else if (eventType == TYPE_READY) {
                channel.getHandler().onReady(EventResult.SUCCESS, channel);
            } else if (eventType > TYPE_TIMER) {
                channel.getHandler().onCustomEvent(channel, eventType, wParam);
            }
        }
    }




	/**
	 * A timeout of zero or less connects now under the lock. A positive timeout schedules a
	 * TYPE_CONNECT event without checking that the channel exists; handleEvent drops the event if
	 * the channel is gone by then.
	 */
	boolean connectAddress(int channelId, SocketAddress addr, long timeout) {
        if (!running)
            return false;

        if (timeout <= 0) {
            ChannelBucket bucket = buckets[getBucketIndex(channelId)];
            final ReentrantLock lock = bucket.lock;
            lock.lock();
            try {
                Channel channel = bucket.channels.get(channelId);
                if (channel == null)
                    return false;
                return connectInternal(bucket, channel, addr);
            } finally {
                lock.unlock();
            }
        } else {
            return scheduler.schedule(ByteUtils.joinInts(channelId, TYPE_CONNECT), timeout, addr, null, 0, false);
        }
    }

    /**
     * Returns -1 when stopped or when the channel is unknown.
     */
    int getSendQueueSize(int channelId) {
        if (!running)
            return -1;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        try {

            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return -1;

            return getQueueSizeInternal(bucket, channel);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the scheduler's cancel result for the channel's TYPE_TIMER key.
     */
    boolean isTimerPending(int channelId) {
        if (!running)
            return false;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        try {

            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return false;
            return scheduler.cancel(ByteUtils.joinInts(channelId, TYPE_TIMER));

        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the scheduler's cancel result for the channel's TYPE_READY key.
     */
    boolean isReadyPending(int channelId) {
        if (!running)
            return false;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();
        try {

            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return false;
            return scheduler.cancel(ByteUtils.joinInts(channelId, TYPE_READY));

        } finally {
            lock.unlock();
        }
    }

    boolean checkWritable(int channelId) {
        if (!running)
            return false;

        ChannelBucket bucket = buckets[getBucketIndex(channelId)];
        final ReentrantLock lock = bucket.lock;
        lock.lock();

        try {

            Channel channel = bucket.channels.get(channelId);
            if (channel == null)
                return false;

            return isWritableInternal(bucket, channel);
        } finally {
            lock.unlock();
        }
    }


    /**
     * A zero or negative timeout sends immediately. A positive timeout schedules the send under a
     * fresh event type from sendSeqCounter, so several delayed sends on one channel keep separate
     * keys.
     */
    boolean sendBytes(int channelId, byte[] data, int offset, int count, long timeout) {
        if (!running)
            return false;

        if (timeout <= 0) {
            ChannelBucket bucket = buckets[getBucketIndex(channelId)];
            final ReentrantLock lock = bucket.lock;
            lock.lock();
            try {
                Channel channel = bucket.channels.get(channelId);
                if (channel == null)
                    return false;
                return sendBytesInternal(bucket, channel, data, offset, count);
            } finally {
                lock.unlock();
            }
        } else {
            int sendSeq;
            synchronized (ChannelManager.class) {
                sendSeq = sendSeqCounter;
                sendSeqCounter++;
                if ((sendSeqCounter < TYPE_SEND_BASE) || (sendSeqCounter > TYPE_SEND_MAX)) {
                    sendSeqCounter = TYPE_SEND_BASE;
                }
            }
            // The bytes are copied now, so the caller may reuse its array before the delayed send
            // runs; the copy starts at offset 0, which is why the context carries a high half of
            // 0.
            byte[] databuf = new byte[count];
            System.arraycopy(data, offset, databuf, 0, count);
            return scheduler.schedule(ByteUtils.joinInts(channelId, sendSeq), timeout, databuf, new Boolean(false), ByteUtils.joinInts(count, 0), false);
        }
    }

    boolean sendBytesWithFlag(int channelId, int messageType, byte[] data, int offset, int count, long timeout) {
        if (!running)
            return false;

        if (timeout <= 0) {
            ChannelBucket bucket = buckets[getBucketIndex(channelId)];
            final ReentrantLock lock = bucket.lock;
            lock.lock();
            try {

                Channel channel = bucket.channels.get(channelId);
                if (channel == null)
                    return false;
                return sendInternal(bucket, channel, messageType, data, offset, count, true);
            } finally {
                lock.unlock();
            }
        } else {
            int sendSeq;
            synchronized (ChannelManager.class) {
                sendSeq = sendSeqCounter;
                sendSeqCounter++;
                if ((sendSeqCounter < TYPE_SEND_BASE) || (sendSeqCounter > TYPE_SEND_MAX))
                    sendSeqCounter = TYPE_SEND_BASE;
            }
            byte[] databuf = new byte[count];
            System.arraycopy(data, offset, databuf, 0, count);
            // The context packs the count in the low half and the message type in the high half,
            // which handleEvent unpacks for sendInternal.
            return scheduler.schedule(ByteUtils.joinInts(channelId, sendSeq), timeout, databuf, new Boolean(true), ByteUtils.joinInts(count, messageType), false);
        }
    }
}
