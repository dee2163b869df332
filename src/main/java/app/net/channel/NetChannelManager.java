/*
 * Runs the NIO side of a channel manager. TCP clients, TCP listeners and UDP sockets are kept in
 * buckets, each guarded by its own lock, and a channel ID carries its bucket index.
 * setChannelOption must be called first: it gives every bucket but the last its own selector
 * thread, while the last bucket holds UDP and is polled by one receive thread. Other threads never
 * change a selector's keys directly; they push ChannelEvent objects onto the bucket's queue and
 * wake the selector, and processEvents applies them on that thread. errorCode tracks each channel:
 * -1 before connecting and after failure, 1 and 2 while connecting, 3 when usable, 4 reported as a
 * timeout; handler callbacks are made with the bucket lock released.
 */
package app.net.channel;

import app.logging.Assertions;
import app.logging.Scheduler;
import app.logging.WorkerPool;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetChannelManager extends ChannelManager {
    /**
     * Task type that WorkerLoop passes to runTask to start a bucket's select loop;
     * setChannelOption submits it.
     */
    static final int TYPE_SELECTOR = 100;
    /**
     * Task type for the single UDP polling loop, submitted by setChannelOption.
     */
    static final int TYPE_UDP_RECEIVE = 101;
    /**
     * Runs the long-lived selector and UDP tasks; setChannelOption submits them and stop shuts the
     * pool down.
     */
    private final NetChannelManager.WorkerLoop worker = new NetChannelManager.WorkerLoop();
    /**
     * Live connect threads, kept so stop can interrupt them; copy-on-write because threads add and
     * remove themselves while stop iterates.
     */
    private final CopyOnWriteArrayList<NetChannelManager.ConnectThread> connectThreads = new CopyOnWriteArrayList();
    /**
     * Stays null unless setChannelOption is called with enableRudp; every RUDP path checks for
     * null and then returns null or does nothing.
     */
    private RudpService rudpManager = null;
    /**
     * Provider that hands out a new, not yet started manager on each call.
     */
    public static ChannelProvider FACTORY = new ChannelProvider() {
        @Override
        public IChannelManager getChannel() {
            return new NetChannelManager();
        }
    };

    /**
     * The timer engine is created here but only started by setChannelOption, which also passes it
     * to the RUDP service.
     */
    public NetChannelManager() {
        this.engine = new Scheduler();
        this.engine.setCallback(this.timerCallback);
    }

    // Runs on a dedicated thread: starts the TCP connect and hands the channel to its selector.
    private void runConnect(PendingConnect pending) {
        // Under the lock the channel is claimed by moving errorCode from -1 to 1; the connect then
        // runs without the lock, and if the channel is still present and still at 1 it moves to 2
        // and a connect event is queued so the selector thread registers OP_CONNECT. A channel
        // already removed from its bucket returns with no callback. Every other outcome, including
        // a channel that is already connected or busy, reports onConnected with FAIL, or with
        // TIMEOUT when errorCode has become 4 meanwhile.
        TcpChannel channel = pending.channel;
        SelectorGroup group = (SelectorGroup)this.buckets[ChannelManager.getBucketIndex(channel.getPendingCount())];
        group.lock.lock();
        boolean connecting;
        boolean queued;
        try {
            // Removed meanwhile by registerChannel or stop; nothing is reported.
            if (!group.channels.containsKey(channel.getPendingCount())) {
                return;
            }

            queued = false;
            if (channel.isOpen() && !channel.isConnected() && channel.errorCode == -1) {
                channel.errorCode = 1;
                connecting = true;
            } else {
                connecting = false;
            }
        } finally {
            group.lock.unlock();
        }

        if (connecting) {
            // Runs outside the lock so a slow connect does not hold up other users of the bucket;
            // the re-check afterwards catches a removal or a timeout that happened during it.
            if (channel.doConnect(pending.address)) {
                group.lock.lock();

                try {
                    if (group.channels.containsKey(channel.getPendingCount()) && channel.errorCode == 1) {
                        channel.errorCode = 2;
                        NetChannelManager.ChannelEvent event = new NetChannelManager.ChannelEvent();
                        event.channel = channel;
                        event.kind = ChannelEvent.EVENT_CONNECT;
                        group.eventQueue.add(event);
                        // The selector may be blocked in select; waking it makes processEvents run
                        // and register the channel.
                        group.selector.wakeup();
                        queued = true;
                    }
                } finally {
                    group.lock.unlock();
                }
            }

            if (!queued) {
                group.lock.lock();
                try {
                    // A failed attempt returns the channel to -1 so the connect can be retried.
                    if (channel.errorCode == 1) {
                        channel.errorCode = -1;
                    }
                } finally {
                    group.lock.unlock();
                }
            }
        }

        if (!queued) {
            channel.handler.onIdle(channel.errorCode != 4 ? EventResult.FAIL : EventResult.TIMEOUT, channel);
        }
    }

    /**
     * Called on the selector thread for an OP_ACCEPT key. The accepted socket becomes a new
     * TcpChannel in a free selector bucket, sharing the listener's handler, but it is not
     * registered with any selector here; processEvents registers a channel that has no key when a
     * read or write event arrives for it.
     */
    private void acceptConnection(SelectionKey key) {
        ServerSocketChannel serverChannel = (ServerSocketChannel)key.channel();
        Channel listener = (TcpListener)key.attachment();
        // A listener that registerChannel has already taken out of service is skipped, and the
        // pending connection is not accepted on this pass.
        if (!listener.connected) {
            return;
        }

        try {
            SocketChannel socketChannel = serverChannel.accept();
            // Accepted channels are spread over the selector buckets the same way
            // createChannelWithTimeout spreads outgoing ones.
            int bucketIndex = this.findFreeSlot(0, this.buckets.length - 1);
            if (bucketIndex == -1) {
                socketChannel.close();
                return;
            }
            int channelId = ChannelManager.makeKey(ChannelType.IST_TCP.ordinal(), bucketIndex);
            ChannelBucket group = this.buckets[bucketIndex];
            group.lock.lock();
            Channel channel;
            try {
                channel = new TcpChannel(this, channelId, listener.handler, socketChannel);
                // Marked usable at once, because an accepted socket is already connected.
                channel.errorCode = 3;
                group.channels.put(channelId, channel);
            } finally {
                group.lock.unlock();
            }

            // Reported outside the lock so the handler can call back into the manager.
            channel.handler.onAccepted(EventResult.SUCCESS, channel, listener);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes a connect started by runConnect once OP_CONNECT fires. finishConnect runs before
     * the lock is taken; then errorCode 2 becomes 3 on success or -1 on failure, while 4 becomes
     * -1 and is reported as TIMEOUT even if the socket did connect. A channel in any other state
     * gets no callback, and one already removed also leaves its key untouched.
     */
    private void finishConnect(SelectionKey key) {
        SocketChannel socketChannel = (SocketChannel)key.channel();
        Channel channel = (NioChannel)key.attachment();
        ChannelBucket group = this.buckets[ChannelManager.getBucketIndex(channel.getPendingCount())];
        boolean notify = false;
        boolean connected;
        if (socketChannel.isConnectionPending()) {
            try {
                connected = socketChannel.finishConnect();
            } catch (IOException e) {
                e.printStackTrace();
                connected = false;
            }
        } else {
            connected = false;
        }

        EventResult result = EventResult.FAIL;
        group.lock.lock();
        try {
            if (!group.channels.containsKey(channel.getPendingCount())) {
                return;
            }

            if (channel.errorCode == 2) {
                channel.errorCode = connected ? 3 : -1;
                // Both times start at the moment the connect ends, whatever the outcome.
                channel.lastRecvTime = channel.lastSendTime = System.currentTimeMillis();
                if (connected) {
                    result = EventResult.SUCCESS;
                }
                notify = true;
            } else if (channel.errorCode == 4) {
                channel.errorCode = -1;
                result = EventResult.TIMEOUT;
                notify = true;
            }
        } finally {
            group.lock.unlock();
        }

        if (notify) {
            channel.handler.onIdle(result, channel);
        }

        // A failed connect's key is cancelled; a successful one keeps its key with OP_CONNECT (8)
        // cleared, so later read and write interest reuses the same registration.
        if (key.isValid()) {
            if (!connected) {
                key.cancel();
            } else {
                key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT);
            }
        }
    }

    /**
     * Reads at most 4096 bytes per OP_READ event into a fresh array and passes them to
     * deliverData. Read interest is restored only when deliverData asks for more and the channel
     * is still usable, so a handler that has asked for nothing gets no further reads. A read
     * returning zero or less sets errorCode to -1 and reports onClosed with FAIL. The lock is
     * released by hand on every path rather than in a finally block.
     */
    private void readChannel(SelectionKey key) {
        NioChannel channel = (NioChannel)key.attachment();
        ChannelBucket group = this.buckets[ChannelManager.getBucketIndex(channel.getPendingCount())];
        group.lock.lock();
        if (group.channels.containsKey(channel.getPendingCount())) {
            // Only channels with errorCode 3 are read; otherwise the key's interest is left as it
            // is.
            if (channel.errorCode != 3) {
                group.lock.unlock();
                return;
            }

            // Stop reading until the received data has been handed on.
            SelectionKey selectionKey = channel.selectionKey;
            selectionKey.interestOps(selectionKey.interestOps() & ~SelectionKey.OP_READ);
            byte[] data = new byte[4096];
            ByteBuffer buffer = ByteBuffer.wrap(data);
            ((Buffer)buffer).clear();
            int count = channel.readData(buffer);
            if (count > 0) {
                channel.lastRecvTime = System.currentTimeMillis();
                // Released before deliverData, which takes the lock itself.
                group.lock.unlock();
                if (this.deliverData(channel, data, count)) {
                    group.lock.lock();

                    try {
                        // Re-checked because the handler may have closed the channel while the
                        // lock was free.
                        if (group.channels.containsKey(channel.getPendingCount()) && channel.errorCode == 3) {
                            channel.selectionKey.interestOps(channel.selectionKey.interestOps() | SelectionKey.OP_READ);
                        }
                    } finally {
                        group.lock.unlock();
                    }
                }
            } else {
                // A read of zero is treated here the same as end of stream.
                channel.errorCode = -1;
                group.lock.unlock();
                channel.handler.onConnected(EventResult.FAIL, channel);
            }
        } else {
            group.lock.unlock();
        }
    }

    // Buffers incoming bytes until the expected size is reached, then hands them to the handler.
    // Returns whether reading should continue.
    private boolean deliverData(NioChannel channel, byte[] data, int length) {
        // channel.options holds the byte count the handler asked for through canHandle, readBuffer
        // and readOffset hold bytes kept from earlier reads, and registered is true while
        // onReceived runs. A null data array with length zero, as canHandle passes, just delivers
        // what is already buffered.
        byte[] current = data;
        ChannelBucket group = this.buckets[ChannelManager.getBucketIndex(channel.getPendingCount())];
        group.lock.lock();
        if (group.channels.containsKey(channel.getPendingCount()) && channel.errorCode == 3) {
            Assertions.assertTrue(channel.options > 0);
            int expected = channel.options;
            Assertions.assertFalse(channel.registered);
            Assertions.assertTrue(expected > 0);
            int buffered = channel.readOffset;
            int total = buffered + length;
            // Example: with options 10, 4 bytes held and 3 arriving, total is 7, so all seven are
            // copied into a new 10-byte buffer, readOffset becomes 7 and true keeps reading.
            if (total < expected) {
                Assertions.assertTrue(data != null && length > 0);
                byte[] merged = new byte[expected];
                int offset = channel.readOffset;
                if (offset > 0) {
                    System.arraycopy(channel.readBuffer, 0, merged, 0, offset);
                }

                System.arraycopy(data, 0, merged, channel.readOffset, length);
                channel.readBuffer = merged;
                channel.readBufferSize = expected;
                channel.readOffset = total;
                group.lock.unlock();
                return true;
            }

            // Enough bytes are here. options is cleared before each callback, so a handler that
            // wants more must call canHandle again; during the callback canHandle only records the
            // count, because registered is true.
            byte[] pending = channel.readBuffer;
            int pendingSize = channel.readBufferSize;
            channel.readOffset = 0;
            int position = 0;

            while(true) {
                channel.options = 0;
                channel.registered = true;
                group.lock.unlock();
                // Example: 7 bytes held and 5 new ones are joined into one 12-byte array, which
                // onReceived sees from position 0 with length 12.
                if (buffered > 0) {
                    if (length > 0) {
                        byte[] merged = new byte[total];
                        System.arraycopy(pending, 0, merged, 0, buffered);
                        System.arraycopy(current, position, merged, buffered, length);
                        pending = merged;
                        pendingSize = total;
                    }

                    current = pending;
                    length = total;
                    buffered = 0;
                }

                // The handler returns how many bytes it used, and it runs without the lock.
                int consumed = channel.handler.onSend(EventResult.SUCCESS, channel, current, position, length);
                group.lock.lock();
                // Channel closed or removed during the callback: buffered bytes are dropped and
                // false stops reading.
                if (!group.channels.containsKey(channel.getPendingCount()) || channel.errorCode != 3) {
                    break;
                }

                int nextExpected = channel.options;
                Assertions.assertTrue(channel.readOffset == 0);
                Assertions.assertTrue(channel.registered);
                channel.registered = false;
                // Everything was used, so readOffset goes back to zero and reading continues only
                // if the handler asked for a new count.
                if (consumed >= length) {
                    channel.readBuffer = pending;
                    channel.readOffset = buffered;
                    channel.readBufferSize = pendingSize;
                    group.lock.unlock();
                    return nextExpected > 0;
                }

                // Continuing the example, if 10 of 12 bytes are used and the handler asked for 2
                // more, length becomes 2 and position 10, and the loop delivers them at once
                // without another read.
                if (consumed > 0) {
                    length -= consumed;
                    position += consumed;
                    int expectedNow = channel.options;
                    if (expectedNow > 0 && length >= expectedNow) {
                        continue;
                    }
                }

                // Leftover bytes move to the front of a new buffer sized for the larger of the
                // leftover and the next request, and wait for the next read.
                if (length > 0) {
                    int size = nextExpected >= length ? nextExpected : length;
                    channel.readBufferSize = size;
                    channel.readBuffer = new byte[size];
                    System.arraycopy(current, position, channel.readBuffer, 0, length);
                    channel.readOffset = length;
                } else {
                    channel.readOffset = 0;
                }

                group.lock.unlock();
                return nextExpected > 0;
            }

            // Reached only through the break above, after the lock was retaken.
            group.lock.unlock();
            return false;
        } else {
            group.lock.unlock();
            return false;
        }
    }

    /**
     * Called on the selector thread for OP_WRITE. Each call makes a single write: when writeBuffer
     * is drained it wraps the next queued array, and bytes the socket did not take stay in
     * writeBuffer for the next event. When both buffer and queue are empty, OP_WRITE (4) is
     * cleared and onSent reports SUCCESS; with nothing pending at all, onSent is still reported. A
     * negative write count sets errorCode -1 and reports onClosed with FAIL, after the lock is
     * released.
     */
    private void writeChannel(SelectionKey key) {
        NioChannel channel = (NioChannel)key.attachment();
        ChannelBucket group = this.buckets[ChannelManager.getBucketIndex(channel.getPendingCount())];
        group.lock.lock();
        boolean failed;
        boolean completed;
        try {
            if (!group.channels.containsKey(channel.getPendingCount()) || channel.errorCode != 3) {
                return;
            }

            failed = false;
            completed = true;
            if (channel.writeBuffer.hasRemaining() || !channel.sendQueue.isEmpty()) {
                if (!channel.writeBuffer.hasRemaining()) {
                    channel.writeBuffer = ByteBuffer.wrap(channel.sendQueue.remove());
                }

                int written = channel.writeBuffer(channel.writeBuffer);
                if (written < 0) {
                    System.out.println("Tcp Channel processWrite errorXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                    ((Buffer)channel.writeBuffer).clear();
                    channel.errorCode = -1;
                    failed = true;
                    completed = false;
                } else {
                    if (written != 0) {
                        channel.lastSendTime = System.currentTimeMillis();
                    }

                    if (!channel.writeBuffer.hasRemaining() && channel.sendQueue.isEmpty()) {
                        if (key.isValid()) {
                            key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                        }
                    } else {
                        completed = false;
                    }
                }
            }
        } finally {
            group.lock.unlock();
        }

        if (failed) {
            channel.handler.onConnected(EventResult.FAIL, channel);
        } else if (completed) {
            channel.handler.onClosed(EventResult.SUCCESS, channel);
        }
    }

    // Applies the events queued for this selector from other threads.
    private void processEvents(int bucketIndex) {
        // Drains the whole queue on every selector wake. Close events (kind 3) reset the channel
        // and cancel its key without the lock, since registerChannel has already removed it from
        // the map. Other kinds act only if the channel is still in the bucket and in the expected
        // errorCode state: 0 registers OP_CONNECT (8), 1 adds OP_WRITE (4), 2 adds OP_READ (1), 4
        // registers OP_ACCEPT (16); read and write events register a channel that has no key yet.
        // Running this between select calls keeps registration from waiting on a select in
        // progress.
        SelectorGroup group = (SelectorGroup)this.buckets[bucketIndex];

        while(true) {
            NetChannelManager.ChannelEvent event = group.eventQueue.poll();
            if (event == null) {
                return;
            }

            if (event.kind == ChannelEvent.EVENT_CLOSE) {
                event.channel.reset2();
                SelectionKey selectionKey = event.channel.selectionKey;
                if (selectionKey != null && selectionKey.isValid()) {
                    event.channel.selectionKey.cancel();
                }
                continue;
            }

            group.lock.lock();

            try {
                if (group.channels.containsKey(event.channel.getPendingCount())) {
                    if (event.kind == ChannelEvent.EVENT_CONNECT && event.channel.errorCode == 2) {
                        event.channel.selectionKey = event.channel.register(group.selector, SelectionKey.OP_CONNECT, event.channel);
                    } else if (event.kind == ChannelEvent.EVENT_WRITE && event.channel.errorCode == 3) {
                        if (event.channel.selectionKey != null && event.channel.selectionKey.isValid()) {
                            event.channel.selectionKey.interestOps(event.channel.selectionKey.interestOps() | SelectionKey.OP_WRITE);
                        } else if (event.channel.selectionKey == null) {
                            event.channel.selectionKey = event.channel.register(group.selector, SelectionKey.OP_WRITE, event.channel);
                        }
                    } else if (event.kind == ChannelEvent.EVENT_READ && event.channel.errorCode == 3) {
                        if (event.channel.selectionKey != null && event.channel.selectionKey.isValid()) {
                            event.channel.selectionKey.interestOps(event.channel.selectionKey.interestOps() | SelectionKey.OP_READ);
                        } else if (event.channel.selectionKey == null) {
                            event.channel.selectionKey = event.channel.register(group.selector, SelectionKey.OP_READ, event.channel);
                        }
                    } else if (event.kind == ChannelEvent.EVENT_ACCEPT && event.channel.errorCode == 3) {
                        event.channel.selectionKey = event.channel.register(group.selector, SelectionKey.OP_ACCEPT, event.channel);
                    }
                }
            } finally {
                group.lock.unlock();
            }
        }
    }

    /**
     * Body of one selector thread. index is the bucket, and only 0 up to the second-to-last bucket
     * is accepted, otherwise -1 is returned. The thread ID is recorded so canHandle and
     * sendBytesInternal can change interest directly when already on this thread. The loop runs
     * until stop clears running and wakes the selector, and then closes the selector itself.
     */
    private int selectLoop(Thread thread, int type, Object arg, long index) {
        if (index >= 0L) {
            ChannelBucket[] buckets = this.buckets;
            if (index < buckets.length - 1) {
                int bucketIndex = (int)index;
                SelectorGroup group = (SelectorGroup)buckets[bucketIndex];
                group.selectorThreadId = Thread.currentThread().getId();

                while(this.running) {
                    int selected;
                    try {
                        selected = group.selector.select();
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }

                    // Runs after every select, including the zero-count return caused by a wakeup,
                    // which is how queued events are picked up.
                    this.processEvents(bucketIndex);
                    if (selected == 0) {
                        continue;
                    }

                    Iterator<SelectionKey> iterator = group.selector.selectedKeys().iterator();

                    while(iterator.hasNext() && this.running) {
                        SelectionKey key = iterator.next();
                        if (key.isValid()) {
                            // Only one operation is handled per key per pass, in the order
                            // connect, write, read, accept; a key ready for both write and read is
                            // only written on this pass.
                            if (key.isConnectable()) {
                                this.finishConnect(key);
                            } else if (key.isWritable()) {
                                this.writeChannel(key);
                            } else if (key.isReadable()) {
                                this.readChannel(key);
                            } else if (key.isAcceptable()) {
                                this.acceptConnection(key);
                            }
                        }

                        // The selector never clears selectedKeys by itself, so each handled key is
                        // removed.
                        iterator.remove();
                    }
                }

                try {
                    group.selector.close();
                } catch (IOException e) {
                    // already shutting down
                }

                return 0;
            }
        }

        return -1;
    }

    // Polls every UDP channel of the last bucket for received datagrams.
    private int udpReceiveLoop(Thread thread, int type, Object arg, long index) {
        // Each round copies the bucket's channels under the lock, then calls receive on each one
        // outside it so handlers run unlocked, then sleeps 1 ms. A datagram with an address goes
        // to onReceivedFrom, otherwise to onReceived at offset 0. Datagrams for a channel whose
        // connected flag is cleared are dropped.
        ChannelBucket[] buckets = this.buckets;
        ChannelBucket group = buckets[buckets.length - 1];
        Queue<UdpChannel> queue = new LinkedList<>();

        while(this.running) {
            group.lock.lock();

            try {
                for (Map.Entry<Integer, Channel> entry : group.channels.entrySet()) {
                    queue.add((UdpChannel)entry.getValue());
                }
            } finally {
                group.lock.unlock();
            }

            while(!queue.isEmpty() && this.running) {
                UdpChannel channel = queue.remove();
                UdpChannel.Datagram datagram = channel.receive();
                if (datagram != null && channel.connected) {
                    if (datagram.connected) {
                        channel.handler.onReceiveFrom(EventResult.SUCCESS, channel, datagram.data, datagram.length, datagram.sender);
                        continue;
                    }

                    channel.handler.onSend(EventResult.SUCCESS, channel, datagram.data, 0, datagram.length);
                }
            }

            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                // the loop ends once running is cleared
            }
        }

        return 0;
    }

    /**
     * Only UDP channels can send to an explicit address; anything else returns -1, and the result
     * of sendTo is passed back unchanged.
     */
    @Override
    int sendDatagramInternal(ChannelBucket bucket, Channel channel, SocketAddress address, byte[] data, int offset, int length) {
        if (!(channel instanceof UdpChannel)) {
            return -1;
        }

        return ((UdpChannel)channel).sendTo(data, offset, length, address);
    }

    /**
     * Entry point for WorkerLoop tasks; unknown types return -1.
     */
    public int runTask(Thread thread, int type, Object arg, long param) {
        if (type == TYPE_SELECTOR) {
            return this.selectLoop(thread, type, arg, param);
        }

        if (type == TYPE_UDP_RECEIVE) {
            return this.udpReceiveLoop(thread, type, arg, param);
        }

        return -1;
    }

    /**
     * Takes a channel out of service: the one stored under this ID is marked not connected, its
     * scheduler entry disabled and it is removed from the bucket. Non-TCP channels are reset at
     * once; TCP clients and listeners are handed to their selector thread as a close event, so
     * their key is cancelled there. RUDP types go to the RUDP service, and nothing happens while
     * the manager is stopped.
     */
    @Override
    public void registerChannel(IChannel channel) {
        if (this.running) {
            if (channel != null) {
                ChannelType type = channel.getType();
                if (type == ChannelType.IST_ACCEPT_RUDP || type == ChannelType.IST_RUDP) {
                    if (this.rudpManager != null) {
                        this.rudpManager.registerChannel(channel);
                    }

                } else {
                    SelectorGroup group = (SelectorGroup)this.buckets[ChannelManager.getBucketIndex(channel.getPendingCount())];
                    group.lock.lock();

                    try {
                        Channel existing = group.channels.get(channel.getPendingCount());
                        if (existing != null) {
                            existing.connected = false;
                            this.scheduler.setEnabled(channel.getPendingCount(), false);
                            group.channels.remove(Integer.valueOf(channel.getPendingCount()));
                            if (type != ChannelType.IST_ACCEPT_TCP && type != ChannelType.IST_TCP) {
                                existing.reset2();
                            } else {
                                // TCP channels are closed on their selector thread
                                NetChannelManager.ChannelEvent event = new NetChannelManager.ChannelEvent();
                                event.channel = (NioChannel)existing;
                                event.kind = ChannelEvent.EVENT_CLOSE;
                                group.eventQueue.add(event);
                                group.selector.wakeup();
                            }
                        }
                    } finally {
                        group.lock.unlock();
                    }
                }
            }
        }
    }

    /**
     * Looks the ID up in its bucket under the lock; RUDP IDs go to the RUDP service, and a stopped
     * manager returns null.
     */
    @Override
    public IChannel getChannel(int channelId) {
        if (!this.running) {
            return null;
        } else {
            int tindex = ChannelManager.getTypeIndex(channelId);
            if (tindex != ChannelType.IST_RUDP.ordinal() && tindex != ChannelType.IST_ACCEPT_RUDP.ordinal()) {
                int bindex = ChannelManager.getBucketIndex(channelId);
                ChannelBucket group = this.buckets[bindex];
                group.lock.lock();

                IChannel result;
                try {
                    result = (IChannel)group.channels.get(channelId);
                } finally {
                    group.lock.unlock();
                }

                return result;
            } else {
                return this.rudpManager != null ? this.rudpManager.getChannel(channelId) : null;
            }
        }
    }

    /**
     * Creates and stores a channel, returning null on failure or when stopped. TCP clients and
     * listeners go into a free selector bucket, where findFreeSlot returning -1 means none is
     * free; a client is only created here and connects later through connectInternal. UDP channels
     * always use the last bucket and get errorCode 3 at once. The timeout is used only by the RUDP
     * service.
     */
    @Override
    public IChannel createChannelWithTimeout(ChannelType type, String host, int port, ChannelHandler handler, int timeout) {
        if (!this.running) {
            return null;
        } else {
            Channel channel;
            ChannelBucket group;
            int bucketIndex;
            if (type == ChannelType.IST_TCP) {
                bucketIndex = this.findFreeSlot(0, this.buckets.length - 1);
                if (bucketIndex == -1) {
                    return null;
                } else {
                    int channelId = ChannelManager.makeKey(type.ordinal(), bucketIndex);
                    group = this.buckets[bucketIndex];

                    try {
                        channel = new TcpChannel(this, channelId, handler);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }

                    group.lock.lock();

                    try {
                        group.channels.put(channelId, channel);
                        channel.connected = true;
                    } finally {
                        group.lock.unlock();
                    }

                    return channel;
                }
            } else if (type == ChannelType.IST_ACCEPT_TCP) {
                bucketIndex = this.findFreeSlot(0, this.buckets.length - 1);
                if (bucketIndex == -1) {
                    return null;
                } else {
                    int channelId = ChannelManager.makeKey(type.ordinal(), bucketIndex);
                    group = this.buckets[bucketIndex];

                    try {
                        // A null host gives an address with only the port, on the wildcard
                        // address.
                        if (host != null) {
                            channel = new TcpListener(this, channelId, handler, new InetSocketAddress(host, port));
                        } else {
                            channel = new TcpListener(this, channelId, handler, new InetSocketAddress(port));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }

                    group.lock.lock();

                    try {
                        group.channels.put(channelId, channel);
                        channel.connected = true;
                    } finally {
                        group.lock.unlock();
                    }

                    return channel;
                }
            } else {
                int channelId;
                if (type == ChannelType.IST_UDP) {
                    int dgramBucket = this.buckets.length - 1;
                    if (dgramBucket < 0) {
                        return null;
                    } else {
                        group = this.buckets[dgramBucket];
                        channelId = ChannelManager.makeKey(type.ordinal(), dgramBucket);
                        channel = null;

                        try {
                            if (host != null) {
                                channel = new UdpChannel(this, channelId, handler, new InetSocketAddress(host, port));
                            } else {
                                channel = new UdpChannel(this, channelId, handler, new InetSocketAddress(port));
                            }
                        } catch (SocketException e) {
                            e.printStackTrace();
                        }

                        if (channel == null) {
                            return null;
                        } else {
                            group.lock.lock();

                            try {
                                channel.errorCode = 3;
                                group.channels.put(channelId, channel);
                                channel.connected = true;
                            } finally {
                                group.lock.unlock();
                            }

                            return channel;
                        }
                    }
                } else if (type != ChannelType.IST_RUDP && type != ChannelType.IST_ACCEPT_RUDP) {
                    // Any other type is unsupported and trips the assertion.
                    Assertions.assertFalse(true);
                    return null;
                } else {
                    return this.rudpManager != null ? this.rudpManager.createChannelWithTimeout(type, host, port, handler, timeout) : null;
                }
            }
        }
    }

    /**
     * Starts the manager once and returns false if it is already running. It builds
     * maxSocketPerThread + 1 buckets: the first maxSocketPerThread each get a selector, an event
     * queue and their own select task, and the last is the UDP bucket with the polling task. For
     * example, 4 gives selector buckets 0 to 3 and UDP bucket 4. It then starts both schedulers
     * and, if asked, the RUDP service on rudpPort.
     */
    @Override
    public boolean setChannelOption(int maxSocketPerThread, boolean enableRudp, int rudpPort) {
        if (this.running) {
            return false;
        } else {
            // Set first, because the select and UDP tasks submitted below loop only while it is
            // true.
            this.running = true;
            // Asks the JVM to prefer IPv4 addresses when resolving host names.
            System.setProperty("java.net.preferIPv6Addresses", "false");
            this.buckets = null;
            this.rudpManager = null;
            int len = maxSocketPerThread + 1;
            this.buckets = new ChannelBucket[len];

            int i;
            for(i = 0; i < len; ++i) {
                this.buckets[i] = new SelectorGroup();
                if (i != maxSocketPerThread) {
                    ((SelectorGroup)this.buckets[i]).eventQueue = new ConcurrentLinkedQueue();

                    try {
                        ((SelectorGroup)this.buckets[i]).selector = Selector.open();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }

                    // The bucket index goes in as the task parameter, which selectLoop reads back
                    // as its bucket.
                    this.worker.submit(TYPE_SELECTOR, "ChannelMgr_Selector" + Integer.toString(i), (Object)null, (long)i);
                } else {
                    this.worker.submit(TYPE_UDP_RECEIVE, "ChannelMgr_UdpReceive", (Object)null, 0L);
                }
            }

            this.scheduler.setCallback(this.eventCallback);
            this.scheduler.start();
            this.engine.start();
            if (enableRudp) {
                this.rudpManager = new RudpService();
                this.rudpManager.startService(rudpPort, this, this.engine);
            }

            return this.running;
        }
    }

    /**
     * Each TCP connect runs on a new ConnectThread so the caller is never held up by runConnect;
     * true only means the attempt was started, and the outcome comes through onConnected. UDP
     * connects run directly; other types return false.
     */
    @Override
    boolean connectInternal(ChannelBucket bucket, Channel channel, SocketAddress address) {
        if (channel.getType() == ChannelType.IST_TCP) {
            NetChannelManager.PendingConnect param = new NetChannelManager.PendingConnect();
            param.channel = (TcpChannel)channel;
            param.address = address;
            NetChannelManager.ConnectThread worker = new NetChannelManager.ConnectThread();
            worker.pending = param;
            worker.start();
            return true;
        } else {
            return channel.getType() == ChannelType.IST_UDP ? ((UdpChannel)channel).connect(address) : false;
        }
    }

    /**
     * Number of byte arrays still waiting in a usable TCP channel's send queue, not counting the
     * one being written; -1 for anything else.
     */
    @Override
    int getQueueSizeInternal(ChannelBucket bucket, Channel channel) {
        if (channel == null) {
            return -1;
        } else if (!(channel instanceof TcpChannel)) {
            return -1;
        } else {
            TcpChannel tc = (TcpChannel)channel;
            return tc.errorCode == 3 ? tc.sendQueue.size() : -1;
        }
    }

    /**
     * running is cleared first so every loop exits; then the RUDP service, scheduler and engine
     * stop and connect threads are interrupted. Each selector's queue is emptied and the selector
     * woken so its thread leaves select and closes it. Only then are the workers shut down and
     * every channel in every bucket, UDP included, reset and removed.
     */
    @Override
    public void stop() {
        if (this.running) {
            this.running = false;
            if (this.rudpManager != null) {
                this.rudpManager.stop();
            }

            this.scheduler.stop();
            this.engine.stop();
            Iterator threadIterator = this.connectThreads.iterator();

            while(threadIterator.hasNext()) {
                NetChannelManager.ConnectThread thread = (NetChannelManager.ConnectThread)threadIterator.next();
                thread.interrupt();
            }

            this.connectThreads.clear();
            int i = 0;

            while(true) {
                ChannelBucket group;
                if (i < this.buckets.length - 1) {
                    group = this.buckets[i];
                    group.lock.lock();

                    try {
                        NetChannelManager.ChannelEvent pendingEvent;
                        while ((pendingEvent = ((SelectorGroup)group).eventQueue.poll()) != null) {
                            // A channel already taken out of its bucket is reset here instead.
                            if (pendingEvent.kind == ChannelEvent.EVENT_CLOSE) {
                                pendingEvent.channel.reset2();
                            }
                        }
                        if (((SelectorGroup)group).selector != null && ((SelectorGroup)group).selector.isOpen()) {
                            ((SelectorGroup)group).selector.wakeup();
                        }
                    } finally {
                        group.lock.unlock();
                    }

                    ++i;
                } else {
                    this.worker.shutdown();
                    i = 0;

                    while(i < this.buckets.length) {
                        group = this.buckets[i];
                        group.lock.lock();

                        try {
                            Iterator entryIterator = group.channels.entrySet().iterator();

                            while(entryIterator.hasNext()) {
                                Map.Entry<Integer, Channel> entry = (Map.Entry)entryIterator.next();
                                Channel channel = entry.getValue();
                                channel.connected = false;
                                channel.reset2();
                            }

                            group.channels.clear();
                        } finally {
                            group.lock.unlock();
                        }

                        ++i;
                    }

                    return;
                }
            }
        }
    }

    /**
     * For a TCP listener this marks it usable and queues an accept event so its selector thread
     * registers OP_ACCEPT on the selector's next wake; other channels return false.
     */
    @Override
    boolean isWritableInternal(ChannelBucket param, Channel channel) {
        if (channel.getType() == ChannelType.IST_ACCEPT_TCP) {
            channel.errorCode = 3;
            NetChannelManager.ChannelEvent event = new NetChannelManager.ChannelEvent();
            event.channel = (NioChannel)channel;
            event.kind = ChannelEvent.EVENT_ACCEPT;
            SelectorGroup group = (SelectorGroup)param;
            group.eventQueue.add(event);
            group.selector.wakeup();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records how many bytes the handler wants next (remainSize, kept in options) and returns
     * false if a request is already pending or the channel is not usable. For TCP, zero just
     * leaves no request; during onReceived the value is only stored and deliverData acts on it
     * after the callback; if at least that many bytes are already buffered they are delivered at
     * once; otherwise read interest is turned on, directly on the selector thread when the key
     * exists or through a read event otherwise. UDP channels only store the value.
     */
    @Override
    boolean canHandle(int channelId, int remainSize) {
        if (!this.running) {
            return false;
        } else {
            int bindex = ChannelManager.getBucketIndex(channelId);
            ChannelBucket group = this.buckets[bindex];
            group.lock.lock();
            Channel chl = group.channels.get(channelId);
            if (chl != null && chl.errorCode == 3) {
                if (chl instanceof TcpChannel) {
                    TcpChannel channel = (TcpChannel)chl;
                    if (channel.options > 0) {
                        group.lock.unlock();
                        return false;
                    }

                    channel.options = remainSize;
                    if (remainSize == 0) {
                        group.lock.unlock();
                        return true;
                    }

                    if (channel.registered) {
                        group.lock.unlock();
                        return true;
                    }

                    // Example: with 12 bytes buffered, a request for 10 is served from the buffer
                    // with no new read.
                    if (channel.readOffset >= remainSize) {
                        group.lock.unlock();
                        if (this.deliverData(channel, (byte[])null, 0)) {
                            group.lock.lock();
                            try {
                                if (group.channels.containsKey(channelId) && channel.errorCode == 3) {
                                    NetChannelManager.ChannelEvent event = new NetChannelManager.ChannelEvent();
                                    event.channel = channel;
                                    event.kind = ChannelEvent.EVENT_READ;
                                    ((SelectorGroup)group).eventQueue.add(event);
                                    ((SelectorGroup)group).selector.wakeup();
                                }
                            } finally {
                                group.lock.unlock();
                            }
                        }
                    } else {
                        if (Thread.currentThread().getId() == ((SelectorGroup)group).selectorThreadId && channel.selectionKey != null) {
                            channel.selectionKey.interestOps(channel.selectionKey.interestOps() | SelectionKey.OP_READ);
                        } else {
                            NetChannelManager.ChannelEvent event = new NetChannelManager.ChannelEvent();
                            event.channel = channel;
                            event.kind = ChannelEvent.EVENT_READ;
                            ((SelectorGroup)group).eventQueue.add(event);
                            ((SelectorGroup)group).selector.wakeup();
                        }

                        group.lock.unlock();
                    }

                    return true;
                } else if (chl instanceof UdpChannel) {
                    UdpChannel channel = (UdpChannel)chl;
                    channel.options = remainSize;
                    group.lock.unlock();
                    return true;
                } else {
                    group.lock.unlock();
                    return false;
                }
            } else {
                group.lock.unlock();
                return false;
            }
        }
    }

    @Override
    boolean sendInternal(ChannelBucket param, Channel channel, int timeout, byte[] data, int offset, int length, boolean sync) {
        return false;
    }

    /**
     * TCP sends are queued, not written: the bytes are copied so the caller may reuse its array,
     * and OP_WRITE is turned on if it is off, directly on the selector thread when the key exists
     * or through a write event and wakeup otherwise, after which writeChannel sends them. True means queued.
     * UDP channels send at once if open and connected.
     */
    @Override
    boolean sendBytesInternal(ChannelBucket param, Channel channel, byte[] data, int offset, int length) {
        NetChannelManager.ChannelEvent event;
        if (channel instanceof TcpChannel) {
            if (channel.errorCode != 3) {
                return false;
            } else {
                TcpChannel tc = (TcpChannel)channel;
                if (tc.isOpen() && tc.isConnected()) {
                    byte[] raw = new byte[length];
                    System.arraycopy(data, offset, raw, 0, length);
                    tc.sendQueue.add(raw);
                    if (tc.selectionKey == null || (tc.selectionKey.interestOps() & SelectionKey.OP_WRITE) == 0) {
                        if (Thread.currentThread().getId() != ((SelectorGroup)param).selectorThreadId || tc.selectionKey == null) {
                            event = new NetChannelManager.ChannelEvent();
                            event.channel = tc;
                            event.kind = ChannelEvent.EVENT_WRITE;
                            ((SelectorGroup)param).eventQueue.add(event);
                            ((SelectorGroup)param).selector.wakeup();
                        } else {
                            tc.selectionKey.interestOps(tc.selectionKey.interestOps() | SelectionKey.OP_WRITE);
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
        } else if (channel instanceof UdpChannel) {
            UdpChannel hub = (UdpChannel)channel;
            return hub.isOpen() && hub.isConnected() ? hub.send(data, offset, length) : false;
        } else {
            return false;
        }
    }

    /**
     * Connect request handed from connectInternal to a ConnectThread.
     */
    private class PendingConnect {
        TcpChannel channel;
        SocketAddress address;
    }

    /**
     * Work item for a selector thread; kind takes one of the EVENT_ values below, and channel is
     * its target.
     */
    private class ChannelEvent {
        static final int EVENT_CONNECT = 0;
        static final int EVENT_WRITE = 1;
        static final int EVENT_READ = 2;
        static final int EVENT_CLOSE = 3;
        static final int EVENT_ACCEPT = 4;
        NioChannel channel;
        int kind;

        private ChannelEvent() {
        }
    }

    /**
     * Bucket that also carries a selector, its cross-thread event queue and the ID of its select
     * thread; in the UDP bucket the selector and queue stay null.
     */
    private class SelectorGroup extends ChannelBucket {
        Queue<NetChannelManager.ChannelEvent> eventQueue = null;
        Selector selector = null;
        /**
         * Java thread IDs are positive, so no caller matches until selectLoop records its thread,
         * and until then every caller goes through the event queue.
         */
        long selectorThreadId = 0L;

        private SelectorGroup() {
        }
    }

    private class WorkerLoop extends WorkerPool {
        private WorkerLoop() {
        }

        @Override
        protected boolean needsInterrupt(int type) {
            return true;
        }

        /**
         * Forwards every task to runTask, which picks the loop by type.
         */
        @Override
        protected int execute(Thread thread, int type, Object arg, long param) {
            return NetChannelManager.this.runTask(thread, type, arg, param);
        }
    }

    /**
     * One-shot thread for a single connect; it lists itself in connectThreads while it runs so
     * stop can interrupt it.
     */
    private class ConnectThread extends Thread {
        NetChannelManager.PendingConnect pending = null;

        private ConnectThread() {
        }

        @Override
        public void run() {
            NetChannelManager.this.connectThreads.add(this);
            NetChannelManager.this.runConnect(this.pending);
            NetChannelManager.this.connectThreads.remove(this);
        }
    }
}
