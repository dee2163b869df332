/*
 * Runs a reliable-UDP channel service on top of plain UDP channels that it gets from another
 * channel manager. Every incoming datagram enters through ReceiveHandler and dispatchPacket, which
 * reads the type byte and finds the target session key. Ping and connect packets are handled at
 * once, data packets go onto the session bucket's event queue, and all other packets go onto the
 * bucket's packet queue. Each ordinary bucket has three worker threads: one drains the packet
 * queue and retries connects, one flags inactive sessions, and one delivers queued events to
 * handlers. Session state lives in errorCode and is read and changed only while the bucket lock is
 * held.
 */
package app.net.channel;

import app.codec.ByteBufferStream;
import app.codec.UnsignedByteValue;
import app.codec.Pair;
import app.codec.WireBuffer;
import app.logging.Assertions;
import app.logging.ByteUtils;
import app.logging.EventQueue;
import app.logging.LogEvent;
import app.logging.MessageListener;
import app.logging.Scheduler;
import app.logging.WorkerPool;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

final class RudpService extends ChannelManager {
    /**
     * Read by the data-packet check in routeIncomingPacket; the close event in runWorkLoop uses the
     * same number, 6, directly.
     */
    private static final int DATA_PACKET_TYPE = 6;
    private static final int SENDDATA_THREAD_ID = 100;
    /**
     * Used as a tick count in runReceiveLoop and as milliseconds in processTimeouts; the two
     * roughly agree because the loop sleeps about 1 ms per tick.
     */
    private static final int TIMEOUT_CHECK_INTERVAL = 300;
    private static final int SENDDATA_THREAD = SENDDATA_THREAD_ID;
    private static final int RECVDATA_THREAD = 101;
    private static final int WORK_THREAD = 102;
    /**
     * The event codes that runWorkLoop branches on.
     */
    private static final int EVENT_DATA = 2;
    private static final int EVENT_CONNECTED = 3;
    private static final int EVENT_FAILED = 4;
    private static final int EVENT_ESTABLISHED = 5;
    /**
     * Lower-level manager that creates the UDP channels every session here sends and receives
     * through.
     */
    private IChannelManager handler = null;
    /**
     * One UDP channel shared by all outgoing IST_RUDP sessions, created on first use and released
     * in stop.
     */
    private IChannel udpSession = null;
    private final ReceiveHandler udpHandler;
    private final WorkerThread workerPool;

    private class WorkerThread extends WorkerPool {
        @Override
        protected int execute(Thread worker, int eventType, Object eventData, long poolIndex) {
            return runWorker(worker, eventType, eventData, poolIndex);
        }

        /**
         * Work threads are not interrupted at shutdown because they block in EventQueue.take; stop
         * wakes them with sentinels instead. The other two thread types sleep and exit on
         * InterruptedException.
         */
        @Override
        protected boolean needsInterrupt(int eventType) {
            return eventType != WORK_THREAD;
        }
    }

    /**
     * Per-bucket state. The last bucket keeps both fields null because startService gives it no
     * queues or threads.
     */
    class ThreadContext extends ChannelBucket {
        EventQueue scheduler;
        Queue<ChannelEntry> sendQueue;

        ThreadContext() {
            this.scheduler = null;
            this.sendQueue = null;
        }
    }

    RudpService() {
        this.handler = null;
        this.udpSession = null;
        this.workerPool = new WorkerThread();
        this.udpHandler = new ReceiveHandler();
    }

    /**
     * Called with the bucket unlocked; takes the lock for the whole scan. Established sessions (3)
     * are flagged once isOpen turns false. Connecting sessions (0) fail after idleTimeout and
     * otherwise get sendDisconnect again at most every 300 ms. For example, a connect started at
     * t=0 is resent at t=350, then not until after t=650, and fails after t=60000. removeSession
     * does not change the map, so the iterator stays valid.
     */
    private void processTimeouts(ThreadContext bucket) {
        bucket.lock.lock();
        try {
            Iterator<Map.Entry<Integer, Channel>> it = bucket.channels.entrySet().iterator();
            while (it.hasNext() && this.running) {
                RudpSession session = (RudpSession) it.next().getValue();
                // Sessions in any other state, such as 2 or the removed -1, are skipped here.
                if (session.errorCode == 3) {
                    if (!session.isOpen()) {
                        removeSession(session);
                    }
                } else if (session.errorCode == 0) {
                    long now = System.currentTimeMillis();
                    // For a connecting session, sentBytes holds the connect start time set by
                    // connectInternal, not a byte count.
                    if (now - session.sentBytes > session.idleTimeout) {
                        removeSession(session);
                    } else if (now - session.lastRecvTime2 > ((long) TIMEOUT_CHECK_INTERVAL)) {
                        session.lastRecvTime2 = now;
                        session.sendDisconnect();
                    }
                }
            }
        } finally {
            bucket.lock.unlock();
        }
    }

    /**
     * Runs on the UDP receive path. The key comes from the listening UDP channel's SessionID
     * property, and the listener must be in state 3, which isWritableInternal sets. The listener's
     * bucket lock is held while the new session's bucket is locked, so the nesting order is
     * listener bucket first, then target bucket.
     */
    private void handleConnectRequest(int serviceKey, IChannel udp, byte[] data, int size, SocketAddress from) {
        System.out.println("processConnectRequest" + from);
        ThreadContext bucket = (ThreadContext) this.buckets[getBucketIndex(serviceKey)];
        bucket.lock.lock();
        try {
            Channel baseObj = bucket.channels.get(Integer.valueOf(serviceKey));
            if (baseObj != null && baseObj.errorCode == 3) {
                StreamHost multi = (StreamHost) baseObj;
                WireBuffer wire = new WireBuffer(data, 1, size - 1, true);
                ChannelConfig optsObj = new ChannelConfig();
                // The header's index field must equal the whole datagram size; a shorter or padded
                // packet is dropped silently.
                if (BaseChannel.readHeader(wire, optsObj) && optsObj.index == size) {
                    Assertions.assertTrue(!optsObj.paused);
                    Assertions.assertTrue(optsObj.limit == 1);
                    // Reads the peer session id from the body and then skips the remaining fixed
                    // fields and a varint; only the peer id and the header's token buffer are
                    // kept.
                    if (wire.remaining() >= 20) {
                        int peerSessionId = wire.readFixed32();
                        wire.readShortAsInt();
                        wire.readShortAsInt();
                        wire.readFixed64();
                        wire.readVarint64();
                        String authToken = ByteUtils.bytesToString(optsObj.buffer);
                        // If no slot is free, or addRequest refuses the session below, the request
                        // is dropped and the new session is never stored.
                        int freeId = findFreeSlot(0, this.buckets.length - 1);
                        if (freeId != -1) {
                            int newKey = makeKey(ChannelType.IST_RUDP.ordinal(), freeId);
                            RudpSession session = new RudpSession(this, newKey, multi.getHandler(), udp, true);
                            session.handler2 = multi;
                            session.peerSessionId = peerSessionId;
                            session.authToken = authToken;
                            session.remoteAddress = from;
                            if (multi.addRequest(session, udp, authToken)) {
                                ThreadContext targetBucket = (ThreadContext) this.buckets[freeId];
                                targetBucket.lock.lock();
                                try {
                                    // Accepted sessions start in state 3 because the handshake is
                                    // answered at once. This differs from outgoing sessions, which
                                    // move 0 to 2 to 3.
                                    session.errorCode = 3;
                                    session.connected = true;
                                    targetBucket.channels.put(Integer.valueOf(newKey), session);
                                    session.sendHandshake(optsObj.capacity, optsObj.lastTime, optsObj.mode, optsObj.buffer);
                                    Pair<IChannel, Object> pair2 = new Pair<>(multi, session);
                                    // The work thread of the new session's bucket then calls the
                                    // listener handler's onAccepted with the pair (listener,
                                    // session).
                                    targetBucket.scheduler.enqueue(EVENT_CONNECTED, pair2, 0L);
                                } finally {
                                    targetBucket.lock.unlock();
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            bucket.lock.unlock();
        }
    }

    /**
     * Answers a ping addressed to a listening StreamHost in state 3 by echoing the request and
     * appending the listener's port as 16 bits.
     */
    private void handlePingRequest(int serviceKey, IChannel udp, byte[] data, int size, SocketAddress from) {
        System.out.println("processPingRequest" + from);
        ThreadContext bucket = (ThreadContext) this.buckets[getBucketIndex(serviceKey)];
        bucket.lock.lock();
        try {
            Channel baseObj = bucket.channels.get(Integer.valueOf(serviceKey));
            if (baseObj != null && baseObj.errorCode == 3) {
                Assertions.assertTrue(baseObj instanceof StreamHost);
                StreamHost multi = (StreamHost) baseObj;
                ByteBufferStream buffer = new ByteBufferStream();
                buffer.reserveDefault();
                // -93 read as an unsigned byte is 163, so the echo carries the type byte that
                // dispatchPacket treats as a ping response.
                data[0] = -93;
                buffer.writeBytes(data, 0, size);
                buffer.writeIntAsFixed16(multi.getPort2());
                udp.sendTo(from, buffer.getBuffer(), buffer.getOffset(), buffer.getPosition());
            }
        } finally {
            bucket.lock.unlock();
        }
    }

    /**
     * Only sessions still connecting (state 0) accept a ping reply. Anything later or unknown is
     * ignored, and RudpSession.handleHandshakeReply does the rest.
     */
    private void handlePingResponse(int serviceKey, IChannel udp, byte[] data, int size, SocketAddress from) {
        ThreadContext bucket = (ThreadContext) this.buckets[getBucketIndex(serviceKey)];
        bucket.lock.lock();
        try {
            Channel baseObj = bucket.channels.get(Integer.valueOf(serviceKey));
            if (baseObj != null && baseObj.errorCode == 0) {
                Assertions.assertTrue(baseObj instanceof RudpSession);
                RudpSession session = (RudpSession) baseObj;
                Assertions.assertFalse(session.reliable);
                session.handleHandshakeReply(udp, data, size, from);
            }
        } finally {
            bucket.lock.unlock();
        }
    }

    /**
     * Receive-thread body for one bucket: drains the packet queue that routeIncomingPacket fills
     * and hands each entry to its session. It runs processTimeouts on the first pass and then
     * every 300 passes.
     */
    private int runReceiveLoop(Thread thread, Object data, long index) {
        ThreadContext bucket = (ThreadContext) this.buckets[(int) index];
        long tick = 0;
        while (this.running) {
            while (this.running) {
                ChannelEntry entry = bucket.sendQueue.poll();
                if (entry == null) {
                    break;
                }
                bucket.lock.lock();
                try {
                    RudpSession session = (RudpSession) bucket.channels.get(Integer.valueOf(entry.index));
                    // Entries for keys that are gone or flagged -1 are dropped. A dispatch that
                    // returns false flags the session through removeSession.
                    if (session != null && session.errorCode != -1) {
                        session.lastRecvTime = System.currentTimeMillis();
                        entry.channel = session;
                        if (!session.dispatch(entry)) {
                            removeSession(session);
                        }
                    }
                } finally {
                    bucket.lock.unlock();
                }
            }
            // tick starts at 0, so timeouts are also checked on the very first pass.
            if (tick % ((long) TIMEOUT_CHECK_INTERVAL) == 0) {
                processTimeouts(bucket);
            }
            tick++;
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Sorts a packet that already has a key. Data packets are decoded here and queued as
     * EVENT_DATA for the work thread. Packet types 256 and 260, and every non-data packet, are
     * copied into a ChannelEntry for the receive thread.
     */
    private void routeIncomingPacket(int serviceKey, IChannel udp, byte[] data, int size, SocketAddress from) {
        ThreadContext bucket = (ThreadContext) this.buckets[getBucketIndex(serviceKey)];
        int packetType = WireBuffer.decodeShortBoxValue(data, 4);
        if (packetType != 256 && packetType != 260) {
            WireBuffer wire = new WireBuffer(data, 1, size - 1, true);
            ChannelConfig optsObj = new ChannelConfig();
            if (!BaseChannel.readHeader(wire, optsObj)) {
                return;
            }
            // Data packets skip the receive queue and go straight to the work thread
            if (optsObj.capacity == DATA_PACKET_TYPE) {
                // All three checks must pass before the payload is copied: declared size equals
                // the datagram size, the paused flag is set, and the mode length fits in what
                // remains. For example, mode 10 with 8 bytes left is dropped.
                if (optsObj.index != size) {
                    return;
                }
                if (!optsObj.paused) {
                    return;
                }
                if (optsObj.mode < 0 || optsObj.mode > wire.remaining()) {
                    return;
                }
                byte[] payload = new byte[optsObj.mode];
                wire.readBytes(payload, 0, optsObj.mode);
                bucket.lock.lock();
                try {
                    RudpSession session = (RudpSession) bucket.channels.get(Integer.valueOf(serviceKey));
                    // Data is delivered only to established sessions. Data for a connecting or
                    // flagged session is dropped, not queued.
                    if (session == null || session.errorCode != 3) {
                        return;
                    }
                    session.lastRecvTime = System.currentTimeMillis();
                    Pair<IChannel, Object> pair2 = new Pair<>(session, payload);
                    // The header's type field rides in the event timestamp and reaches
                    // onReceiveData as an int.
                    bucket.scheduler.enqueue(EVENT_DATA, pair2, optsObj.type);
                } finally {
                    bucket.lock.unlock();
                }
                return;
            }
        }
        ChannelEntry entry = new ChannelEntry();
        entry.index = serviceKey;
        entry.backupChannel = udp;
        entry.address = (InetSocketAddress) from;
        // Copied so that the queued entry does not share the caller's array after this method
        // returns.
        entry.data = new byte[size];
        System.arraycopy(data, 0, entry.data, 0, size);
        bucket.sendQueue.offer(entry);
    }

    /**
     * Body of the thread started as SENDDATA_THREAD. Every 100 ms it flags sessions whose isActive
     * is false. Already-flagged sessions (-1) are skipped so that removeSession does not queue a
     * second failure event.
     */
    private int runTimeoutLoop(Thread thread, Object data, long index) {
        ThreadContext bucket = (ThreadContext) this.buckets[(int) index];
        while (this.running) {
            bucket.lock.lock();
            try {
                Iterator<Map.Entry<Integer, Channel>> it = bucket.channels.entrySet().iterator();
                while (it.hasNext()) {
                    RudpSession session = (RudpSession) it.next().getValue();
                    if (session.errorCode != -1 && !session.isActive()) {
                        removeSession(session);
                    }
                }
            } finally {
                bucket.lock.unlock();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Work-thread body: blocks on the bucket's event queue and turns each event into a handler
     * callback. take returns false once stop has cleared the queue and added sentinels, which ends
     * the thread. Callbacks are skipped for sessions no longer marked connected, which
     * registerChannel and stop clear.
     */
    private int runWorkLoop(Thread thread, Object data, long index) {
        ThreadContext bucket = (ThreadContext) this.buckets[(int) index];
        LogEvent event = new LogEvent();
        while (bucket.scheduler.take(event)) {
            if (event.type == EVENT_DATA) {
                Pair<RudpSession, byte[]> pair2 = (Pair) event.payload;
                RudpSession session = pair2.getFirst();
                byte[] payload = pair2.getSecond();
                if (session.connected) {
                    session.handler.onReceiveData(EventResult.SUCCESS, session, (int) event.timestamp, payload, payload.length);
                }
            } else if (event.type == EVENT_CONNECTED) {
                Pair<StreamHost, RudpSession> pair = (Pair) event.payload;
                StreamHost multi = pair.getFirst();
                RudpSession session2 = pair.getSecond();
                if (multi.connected) {
                    multi.handler.onAccepted(EventResult.SUCCESS, session2, multi);
                }
            } else if (event.type == EVENT_FAILED) {
                RudpSession session3 = (RudpSession) event.payload;
                if (session3.connected) {
                    if (event.timestamp == 0) {
                        session3.handler.onIdle(EventResult.TIMEOUT, session3);
                    } else {
                        session3.handler.onConnected(EventResult.FAIL, session3);
                    }
                }
            } else if (event.type == EVENT_ESTABLISHED) {
                RudpSession session4 = (RudpSession) event.payload;
                if (session4.connected) {
                    session4.handler.onIdle(EventResult.SUCCESS, session4);
                }
            } else if (event.type == 6) {
                RudpSession session5 = (RudpSession) event.payload;
                if (session5.connected) {
                    session5.handler.onClosed(EventResult.SUCCESS, session5);
                }
            }
        }
        return 0;
    }

    @Override
    boolean sendInternal(ChannelBucket slice, Channel baseObj, int op, byte[] bytes, int offset, int length, boolean flag) {
        if (baseObj == null) {
            return false;
        }
        if (!(baseObj instanceof RudpSession)) {
            return false;
        }
        RudpSession session = (RudpSession) baseObj;
        if (session.errorCode == 3) {
            return session.sendData(op, bytes, offset, length, flag);
        }
        return false;
    }

    @Override
    int sendDatagramInternal(ChannelBucket slice, Channel baseObj, SocketAddress address, byte[] bytes, int offset, int length) {
        Assertions.assertFalse(true);
        return -1;
    }

    /**
     * Flags a session as finished without removing it from its bucket map; registerChannel does
     * the removal. Must be called with the session's bucket lock held by the loops that use it.
     * Queues one EVENT_FAILED with timestamp 0 for states 0 and 2, timestamp 1 for state 3, and
     * nothing for other states. The session then ends in state -1.
     */
    public void removeSession(RudpSession session) {
        ThreadContext bucket = (ThreadContext) this.buckets[getBucketIndex(session.getPendingCount())];
        if (session.errorCode == 0) {
            bucket.scheduler.enqueue(EVENT_FAILED, session, 0L);
        }
        if (session.errorCode == 2) {
            bucket.scheduler.enqueue(EVENT_FAILED, session, 0L);
        } else if (session.errorCode == 3) {
            bucket.scheduler.enqueue(EVENT_FAILED, session, 1L);
        }
        session.errorCode = -1;
    }

    public void notifyClosed(RudpSession session) {
        ((ThreadContext) this.buckets[getBucketIndex(session.getPendingCount())]).scheduler.enqueue(6, session, 0L);
    }

    /**
     * Moves a session only from state 2 to 3, so a repeated call queues EVENT_ESTABLISHED at most
     * once; the work thread reports it as onIdle with SUCCESS.
     */
    public void markEstablished(RudpSession session) {
        ThreadContext bucket = (ThreadContext) this.buckets[getBucketIndex(session.getPendingCount())];
        if (session.errorCode == 2) {
            session.errorCode = 3;
            bucket.scheduler.enqueue(EVENT_ESTABLISHED, session, 0L);
        }
    }

    /**
     * The type travels in the event timestamp, the same way routeIncomingPacket passes the header
     * type.
     */
    public void enqueueData(RudpSession session, int type, byte[] data) {
        ThreadContext bucket = (ThreadContext) this.buckets[getBucketIndex(session.getPendingCount())];
        Pair<RudpSession, byte[]> pair2 = new Pair<>(session, data);
        bucket.scheduler.enqueue(EVENT_DATA, pair2, type);
    }

    /**
     * Entry point for every datagram from the UDP channels. Before any packet is handled, the
     * unsigned first byte picks the branch, and each branch checks the packet size before reading
     * key fields. Unknown first bytes are ignored.
     */
    public void dispatchPacket(EventResult result, IChannel udp, byte[] data, int size, SocketAddress from) {
        if (!this.running) {
            return;
        }
        UnsignedByteValue typeWrap = new UnsignedByteValue(data[0]);
        if (typeWrap.getUnsignedValue() == 162) {
            int serviceKey = ((Integer) udp.getProperty("SessionID")).intValue();
            handlePingRequest(serviceKey, udp, data, size, from);
        } else if (typeWrap.getUnsignedValue() == 163) {
            System.out.println("IORudpSession.UDP_T_PING_RESPONSE");
            // A ping reply must be exactly 12 bytes; its session key sits at offset 6.
            if (size != 12) {
                return;
            }
            int serviceKey2 = WireBuffer.decodeFixed32(data, 6);
            handlePingResponse(serviceKey2, udp, data, size, from);
        } else if (typeWrap.getUnsignedValue() == 255) {
            if (size < 6) {
                return;
            }
            int packetType = WireBuffer.decodeShortBoxValue(data, 4);
            // Connect requests carry no key; the listener is found through the SessionID property
            // of the UDP channel that received the packet.
            if (packetType == 259) {
                int serviceKey3 = ((Integer) udp.getProperty("SessionID")).intValue();
                handleConnectRequest(serviceKey3, udp, data, size, from);
            } else if (packetType == 260) {
                System.out.println("IORudpSession.PDU_CONNECT_RESPONSE");
                WireBuffer wire = new WireBuffer(data, 1, size - 1, true);
                ChannelConfig optsObj = new ChannelConfig();
                if (!BaseChannel.readHeader(wire, optsObj)) {
                    return;
                }
                // The connect response carries the target key as the first 32-bit field after the
                // header, and the body must have at least 16 bytes.
                if (wire.remaining() < 16) {
                    return;
                }
                int serviceKey4 = wire.readFixed32();
                routeIncomingPacket(serviceKey4, udp, data, size, from);
            } else {
                // When the flag at offset 8 is false, the packet has no key and the token lookup
                // below applies. Otherwise the key is read at offset 13, which needs a size of at
                // least 17 (13 plus 4 bytes).
                if (!WireBuffer.decodeBoolean(data, 8)) {
                    WireBuffer wire2 = new WireBuffer(data, 1, size - 1, true);
                    ChannelConfig optsObj2 = new ChannelConfig();
                    if (!BaseChannel.readHeader(wire2, optsObj2)) {
                        return;
                    }
                    // No session key in the packet: look the session up by its auth token
                    String authToken = ByteUtils.bytesToString(optsObj2.buffer);
                    boolean found = false;
                    int foundKey = 0;
                    int i = 0;
                    // Scans buckets in order and locks each one only while its map is read. The
                    // first non-reliable, unflagged session whose authToken matches wins, and the
                    // remaining buckets are skipped.
                    while (true) {
                        if (i >= this.buckets.length) {
                            break;
                        }
                        ThreadContext bucket = (ThreadContext) this.buckets[i];
                        bucket.lock.lock();
                        try {
                            Iterator<Map.Entry<Integer, Channel>> it = bucket.channels.entrySet().iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                Channel baseObj = (BaseChannel) it.next().getValue();
                                if ((baseObj instanceof RudpSession) && !((RudpSession) baseObj).reliable && baseObj.errorCode != -1 && ((RudpSession) baseObj).authToken.equals(authToken)) {
                                    foundKey = baseObj.getPendingCount();
                                    found = true;
                                    break;
                                }
                            }
                        } finally {
                            bucket.lock.unlock();
                        }
                        if (found) {
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (found) {
                        routeIncomingPacket(foundKey, udp, data, size, from);
                        return;
                    }
                    return;
                }
                if (size < 17) {
                    return;
                }
                int serviceKey5 = WireBuffer.decodeFixed32(data, 13);
                routeIncomingPacket(serviceKey5, udp, data, size, from);
            }
        }
    }

    /**
     * Returns false if already running. It allocates bucketCount+1 buckets, and only the first
     * bucketCount get queues and three worker threads each. For example, bucketCount 4 gives 5
     * buckets and 12 threads, and bucket 4 holds only the listening StreamHosts. running is set
     * before the threads start so their loops do not exit at once.
     */
    public boolean startService(int bucketCount, IChannelManager handler, Scheduler engine) {
        if (this.running) {
            return false;
        }
        this.running = true;
        this.handler = handler;
        this.engine = engine;
        this.buckets = new ThreadContext[bucketCount + 1];
        this.scheduler.setCallback(this.eventCallback);
        this.scheduler.start();
        for (int i = 0; i < this.buckets.length; i++) {
            this.buckets[i] = new ThreadContext();
            if (i < this.buckets.length - 1) {
                ((ThreadContext) this.buckets[i]).scheduler = new EventQueue();
                ((ThreadContext) this.buckets[i]).sendQueue = new ConcurrentLinkedQueue<>();
                this.workerPool.submit(RECVDATA_THREAD, "IORudpService:THREAD_RECVDATA_PROCESS", null, i);
                this.workerPool.submit(SENDDATA_THREAD, "IORudpService:THREAD_SENDDATA_PROCESS", null, i);
                this.workerPool.submit(WORK_THREAD, "IORudpService:THREAD_WORK", null, i);
            }
        }
        return true;
    }

    /**
     * Thread-type dispatch for WorkerThread; the same index i selects the bucket in every loop.
     * Unknown types return 0 at once.
     */
    public int runWorker(Thread t, int type, Object o, long i) {
        if (type == RECVDATA_THREAD) {
            return runReceiveLoop(t, o, i);
        }
        if (type == SENDDATA_THREAD) {
            return runTimeoutLoop(t, o, i);
        }
        if (type != WORK_THREAD) {
            return 0;
        }
        return runWorkLoop(t, o, i);
    }

    @Override
    public void registerChannel(IChannel rawChannel) {
        if (!this.running) {
            return;
        }
        if (rawChannel == null) {
            return;
        }
        if (!(rawChannel instanceof BaseChannel)) {
            return;
        }
        Channel baseObj = (BaseChannel) rawChannel;
        ThreadContext bucket = (ThreadContext) this.buckets[getBucketIndex(baseObj.getPendingCount())];
        bucket.lock.lock();
        try {
            if (bucket.channels.containsKey(Integer.valueOf(baseObj.getPendingCount()))) {
                this.engine.setEnabled(baseObj.getPendingCount(), false);
                bucket.channels.remove(Integer.valueOf(baseObj.getPendingCount()));
                baseObj.reset2();
                baseObj.connected = false;
                baseObj.errorCode = -1;
            }
        } finally {
            bucket.lock.unlock();
        }
        if (baseObj instanceof RudpSession) {
            RudpSession session = (RudpSession) baseObj;
            // Sessions with reliable set were accepted through a listener and must carry it in
            // handler2. The listener's bucket lock is taken only after the session's bucket lock
            // is released.
            if (session.reliable) {
                Assertions.assertTrue(session.handler2 != null);
                ThreadContext otherBucket = (ThreadContext) this.buckets[getBucketIndex(session.handler2.getPendingCount())];
                otherBucket.lock.lock();
                try {
                    session.handler2.removeRequest(session, session.transport);
                } finally {
                    otherBucket.lock.unlock();
                }
            }
        }
    }

    @Override
    public IChannel getChannel(int key) {
        // Returns null when the service is stopped; otherwise looks the key up under its bucket
        // lock.
        if (!this.running) {
            return null;
        }
        ChannelBucket bucket = this.buckets[getBucketIndex(key)];
        bucket.lock.lock();
        try {
            return bucket.channels.get(Integer.valueOf(key));
        } finally {
            bucket.lock.unlock();
        }
    }

    @Override
    public IChannel createChannelWithTimeout(ChannelType type, String addr, int timeout, ChannelHandler handler, int socketTimeout) {
        if (!this.running) {
            return null;
        }
        if (type == ChannelType.IST_RUDP) {
            if (this.udpSession == null) {
                this.udpSession = this.handler.createChannelWithTimeout(ChannelType.IST_UDP, null, 0, this.udpHandler, socketTimeout);
                if (this.udpSession != null) {
                    this.udpSession.isEnabled(1);
                }
            }
            if (this.udpSession == null) {
                return null;
            }
            int freeId = findFreeSlot(0, this.buckets.length - 1);
            if (freeId == -1) {
                return null;
            }
            int newKey = makeKey(type.ordinal(), freeId);
            System.out.println("session id:" + newKey);
            RudpSession session = new RudpSession(this, newKey, handler, this.udpSession, false);
            // socketTimeout is also stored as localPort through a short cast, so values above
            // 32767 wrap.
            session.localPort = (short) socketTimeout;
            ThreadContext bucket = (ThreadContext) this.buckets[freeId];
            bucket.lock.lock();
            try {
                bucket.channels.put(Integer.valueOf(session.getPendingCount()), session);
                session.connected = true;
            } finally {
                bucket.lock.unlock();
            }
            return session;
        } else if (type != ChannelType.IST_ACCEPT_RUDP) {
            return null;
        } else {
            int freeId2 = this.buckets.length - 1;
            if (freeId2 == -1) {
                return null;
            }
            int newKey2 = makeKey(type.ordinal(), freeId2);
            System.out.println("session id:" + newKey2);
            IChannel udpBase = this.handler.createChannelWithTimeout(ChannelType.IST_UDP, addr, timeout, this.udpHandler, socketTimeout);
            if (udpBase == null) {
                return null;
            }
            udpBase.isEnabled(1);
            IChannel[] rawChannels = {udpBase};
            StreamHost session2 = new StreamHost(this, newKey2, handler, rawChannels);
            ThreadContext bucket2 = (ThreadContext) this.buckets[freeId2];
            bucket2.lock.lock();
            try {
                bucket2.channels.put(Integer.valueOf(session2.getPendingCount()), session2);
                session2.connected = true;
            } finally {
                bucket2.lock.unlock();
            }
            return session2;
        }
    }

    @Override
    boolean connectInternal(ChannelBucket slice, Channel baseObj, SocketAddress address) {
        if (baseObj == null) {
            return false;
        }
        if (!(baseObj instanceof RudpSession)) {
            return false;
        }
        RudpSession session = (RudpSession) baseObj;
        if (session.errorCode != -1) {
            return false;
        }
        session.errorCode = 0;
        session.idleTimeout = 60000;
        session.remoteAddress = address;
        session.sentBytes = System.currentTimeMillis();
        session.lastRecvTime2 = session.sentBytes;
        session.sendDisconnect();
        return true;
    }

    @Override
    int getQueueSizeInternal(ChannelBucket slice, Channel baseObj) {
        if (baseObj == null) {
            return -1;
        }
        if (!(baseObj instanceof RudpSession)) {
            return -1;
        }
        RudpSession session = (RudpSession) baseObj;
        if (session.errorCode == 3) {
            return session.sendState.pendingPackets.size();
        }
        return -1;
    }

    @Override
    public void stop() {
        if (!this.running) {
            return;
        }
        this.running = false;
        this.scheduler.stop();
        for (int i = 0; i < this.buckets.length; i++) {
            ThreadContext bucket = (ThreadContext) this.buckets[i];
            if (i < this.buckets.length - 1) {
                bucket.scheduler.clearAndAddSentinels(this.workerPool.countOfType(WORK_THREAD));
            }
        }
        this.workerPool.shutdown();
        for (int i2 = 0; i2 < this.buckets.length; i2++) {
            ThreadContext bucket2 = (ThreadContext) this.buckets[i2];
            bucket2.lock.lock();
            try {
                for (Map.Entry<Integer, Channel> entry : bucket2.channels.entrySet()) {
                    Channel session = entry.getValue();
                    session.connected = false;
                    session.reset2();
                }
                bucket2.channels.clear();
                if (i2 < this.buckets.length - 1) {
                    bucket2.sendQueue.clear();
                }
            } finally {
                bucket2.lock.unlock();
            }
        }
        if (this.udpSession != null) {
            ((Channel) this.udpSession).getManager().registerChannel(this.udpSession);
        }
        this.udpSession = null;
    }

    @Override
    boolean isWritableInternal(ChannelBucket slice, Channel baseObj) {
        if (baseObj == null) {
            return false;
        }
        if (!(baseObj instanceof StreamHost)) {
            return false;
        }
        StreamHost session = (StreamHost) baseObj;
        if (session.errorCode == -1) {
            session.errorCode = 3;
            return true;
        }
        return false;
    }

    @Override
    boolean canHandle(int serviceKey, int streamId) {
        if (!this.running) {
            return false;
        }
        ChannelBucket bucket = this.buckets[getBucketIndex(serviceKey)];
        bucket.lock.lock();
        try {
            Channel baseObj = bucket.channels.get(Integer.valueOf(serviceKey));
            if (baseObj == null) {
                return false;
            }
            if (baseObj.errorCode != 3) {
                return false;
            }
        } finally {
            bucket.lock.unlock();
        }
        return true;
    }

    @Override
    boolean sendBytesInternal(ChannelBucket slice, Channel baseObj, byte[] bytes, int offset, int length) {
        Assertions.assertFalse(true);
        return false;
    }

    @Override
    public boolean hasChannel(int key) {
        return false;
    }

    @Override
    public boolean setChannelOption(int key, boolean forStream, int operation) {
        return false;
    }

    @Override
    public boolean dispatchEvent(int bucketOrStream, int event, Object channelRef, Object payload, long timeoutMs, boolean writable, MessageListener metadata) {
        return false;
    }

    /**
     * Listener handed to every UDP channel this service creates; it forwards each packet unchanged
     * to dispatchPacket on the UDP receive thread.
     */
    class ReceiveHandler extends DefaultChannelHandler {
        ReceiveHandler() {
        }

        @Override
        public void onReceiveFrom(EventResult status, IChannel channel, byte[] buf, int len, SocketAddress addr) {
            RudpService.this.dispatchPacket(status, channel, buf, len, addr);
        }
    }
}
