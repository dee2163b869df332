/*
 * Runs a reliable-UDP connection layer over another transport service, with one SlotState per
 * worker slot and three pooled loops per slot: receive, periodic liveness checks and event
 * dispatch. Connections carry a state in errorCode: -1 idle or dead, 0 connect requested, 2
 * connecting, 3 established. Calls that change state run under the owning slot's lock and only
 * enqueue an event on sockets[getType()]. That slot's dispatchEvents thread then delivers the
 * listener and handler callbacks in queue order. A shared timer flushes each slot and, every 200
 * ms, times out connects listed in pendingConnections.
 */
package app.net.transport;

import app.codec.Pair;
import app.logging.Assertions;
import app.logging.EventQueue;
import app.logging.LogEvent;
import app.logging.MessageListener;
import app.logging.Scheduler;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RudpService extends ChannelManager {

    /**
     * Task ids passed to scheduler.submit and matched again in runTask; the dispatch loop uses the
     * literal 104.
     */
    private static final int RECV_EVENT    = 100;
    private static final int SEND_EVENT    = 101;

    /**
     * Event types carried through the per-slot EventQueue from the state-change methods to
     * dispatchEvents.
     */
    private static final int DATA_EVENT    = 2;
    private static final int SENT_EVENT    = 3;
    private static final int FAIL_EVENT    = 4;
    private static final int CLOSE_EVENT   = 5;
    private static final int CONNECT_EVENT = 6;
    private static final int CLOSE_ACK_EVENT = 7;

    /** Connections are visited in batches selected by id modulo this value. */
    private static final int BATCH_MASK    = 50;
    /**
     * Timer stagger and period per slot. Slot i is registered with (i + 1) * SLOT_STEP, so slot 0
     * gets 50 and slot 3 gets 200.
     */
    private static final int SLOT_STEP     = 50;

    private static final int TIMER_PERIOD  = 200;
    /**
     * Timer id of the connect-timeout check. Slot timers use their slot index as id, so the slot
     * count must stay below this value or a slot's ticks would go to checkTimeouts.
     */
    private static final int SERVICE_SLOT  = 1000;

    // =========================================================================
    //  Constructor
    // =========================================================================

    private RudpService() {}

    /** Timer callback: the service slot checks pending connects, every other slot is flushed. */
    private class TimerCallback implements MessageListener {
        @Override
        public void onMessage(long phase, Object arg0, Object arg1, long ts) {
            // The phase is the timer id given at registration, so for slot timers it doubles as
            // the slot index that flushPending reads.
            if (phase == SERVICE_SLOT) checkTimeouts(phase, arg0, arg1, ts);
            else flushPending(phase, arg0, arg1, ts);
        }
    }

    // =========================================================================
    //  Slot state (one per worker thread)
    // =========================================================================

    class SlotState extends ChannelManager.Slot {

        /**
         * Incoming packets waiting for runRecvLoop. It is a concurrent queue because other threads
         * fill it while the loop polls without the slot lock.
         */
        final Queue<SessionInfo> recvQueue  = new ConcurrentLinkedQueue<>();
        /**
         * Scratch list used only by flushPending on this slot's timer tick; releaseSlot empties
         * it.
         */
        final Queue<ConnectionBase> eventQueue = new LinkedList<>();

        SlotState() {}
    }

    // =========================================================================
    //  Static factory
    // =========================================================================

    private boolean usingExternal = false;  // true when attached to a caller-provided service
    private RudpServiceApi service = null;

    /**
     * Each getService call builds a new, unstarted instance; start or tryOpen must run before any
     * connection call touches slots.
     */
    public static ServiceHolder factory = new ServiceHolder() {
        @Override
        public RudpService getService() {
            return new RudpService();
        }
    };

    /**
     * Connections in state 0 that checkTimeouts watches; sendImmediate adds to it, beginConnect
     * and close take entries out.
     */
    final ConcurrentLinkedQueue<RudpConnection> pendingConnections = new ConcurrentLinkedQueue<>();
    private final Scheduler timer = new Scheduler();
    private final TimerCallback timerHandler = new TimerCallback();


    /**
     * Per-slot loop run from runTask. It keeps going until scheduler.isRunning(thread) returns
     * true, the service goes inactive or the sleep is interrupted.
     */
    private int runResendLoop(Thread thread, Object args, long soc) {
        Queue<ConnectionBase> resendQueue = new LinkedList<>();
        SlotState slot = (SlotState) slots[(int) soc];
        long cycle = 0;
        // One cycle takes about 1 ms, so each connection comes up once every BATCH_MASK cycles.
        // For example, id 123 gives 123 % 50 = 23, so it is picked on cycles 23, 73, 123 and so
        // on.
        while (!scheduler.isRunning(thread) && isActive()) {
            slot.lock.lock();
            try {
				for (Map.Entry<Integer, BaseConnection> entry : slot.entries.entrySet()) {
					ConnectionBase conn = (ConnectionBase) entry.getValue();
					if (conn.errorCode != -1) {
						if ((conn.getId() % BATCH_MASK) == (cycle % BATCH_MASK))
							resendQueue.add(conn);
					}
				}
			} finally { slot.lock.unlock(); }

            // The batch is handled after the lock is released, so abortConnection can take the
            // slot lock itself and the entry map is never changed while it is being iterated.
            ConnectionBase item;
            while ((item = resendQueue.poll()) != null && isActive()) {
                if (!item.hasPendingWork())
                    abortConnection((RudpConnection) item);
            }
            try {
                Thread.sleep(1);
                cycle++;
            } catch (InterruptedException ex) {
                break;
            }
        }
        return 0;
    }

    /**
     * Timer callback for SERVICE_SLOT. The parameters are unused; every pending connect is checked
     * across all slots, taking each connection's own slot lock.
     */
    private void checkTimeouts(long mS, Object iterator, Object packets, long slot) {
        if (!isActive()) return;
        Iterator<RudpConnection> it = pendingConnections.iterator();
        while (it.hasNext()) {
            RudpConnection conn = it.next();
            SlotState ss = (SlotState) slots[conn.getType()];
            ss.lock.lock();
            try {
                // The entry is dropped once the connection is closed or has left state 0
                // (beginConnect moved it on, or it was aborted).
                if (!ss.entries.containsKey(conn.getId()) || conn.errorCode != 0) {
                    it.remove();
                    continue;
                }
                long now = System.currentTimeMillis();
                // peerFlags holds the timeout in ms given to sendImmediate, and lastSendTime holds
                // the connect start. With flags 5000 started at t, the check fires after t + 5000:
                // the connection goes to -1 and gets CLOSE_EVENT.
                if (now - conn.lastSendTime > conn.peerFlags) {
                    conn.errorCode = -1;
                    sockets[conn.getType()].enqueue(CLOSE_EVENT, conn, 0);
                    it.remove();
                } else if (now - conn.bytesSent2 > 300) {
                    conn.bytesSent2 = now;
                    conn.sendKeepalive();
                }
            } finally { ss.lock.unlock(); }
        }
    }

    /**
     * Per-slot delivery thread. It blocks in take and ends when take returns false or the service
     * goes inactive, so every callback for a slot's connections runs on this one thread in enqueue
     * order.
     */
    private int dispatchEvents(Thread thread, Object args, long soc) {
        LogEvent event = new LogEvent();
        while (isActive()) {
            if (!sockets[(int) soc].take(event)) break;
            switch (event.type) {
                // The event timestamp carries the seq passed to queueData. The timed handler
                // variant also gets the number of events still queued for this slot.
                case DATA_EVENT: {
                    @SuppressWarnings("unchecked")
                    Pair<RudpConnection, byte[]> data = (Pair<RudpConnection, byte[]>) event.payload;
                    // Events that are still queued after close cleared active are dropped here, so
                    // handlers get nothing after a close.
                    if (!data.getFirst().active) break;
                    if (listener != null)
                        listener.onReceive(CallbackResult.SUCCESS, data.getFirst(), (int) event.timestamp, data.getSecond(), data.getSecond().length);
                    if (data.getFirst().handler != null) {
                        data.getFirst().handler.onData(CallbackResult.SUCCESS, data.getFirst(), (int) event.timestamp, data.getSecond(), data.getSecond().length);
                        data.getFirst().handler.onBufferData(CallbackResult.SUCCESS, data.getFirst(), (int) event.timestamp, data.getSecond(), data.getSecond().length, sockets[(int) soc].size());
                    }
                    break;
                }
                // Enqueued by notifyMultiConnected: the first item is the listener and the second
                // is the newly accepted connection.
                case SENT_EVENT: {
                    @SuppressWarnings("unchecked")
                    Pair<RudpListener, RudpConnection> data = (Pair<RudpListener, RudpConnection>) event.payload;
                    if (!data.getFirst().active) break;
                    if (listener != null)
                        listener.onMigrate(CallbackResult.SUCCESS, data.getFirst(), data.getSecond());
                    break;
                }
                case FAIL_EVENT: {
                    RudpConnection conn = (RudpConnection) event.payload;
                    if (!conn.isActive()) break;
                    if (listener != null)
                        listener.onTimeout(CallbackResult.FAIL, conn);
                    if (conn.handler != null)
                        conn.handler.onError(CallbackResult.FAIL, conn);
                    break;
                }
                // CLOSE_EVENT marks a connect that failed (timeout or abort while connecting) and
                // is reported as a failed open.
                case CLOSE_EVENT: {
                    RudpConnection conn = (RudpConnection) event.payload;
                    if (!conn.active) break;
                    if (listener != null)
                        listener.onOpen(CallbackResult.FAIL, conn);
                    if (conn.handler != null)
                        conn.handler.onStatus(CallbackResult.FAIL, conn);
                    break;
                }
                case CONNECT_EVENT: {
                    RudpConnection conn = (RudpConnection) event.payload;
                    if (!conn.isActive()) break;
                    if (listener != null)
                        listener.onOpen(CallbackResult.SUCCESS, conn);
                    if (conn.handler != null)
                        conn.handler.onStatus(CallbackResult.SUCCESS, conn);
                    break;
                }
                case CLOSE_ACK_EVENT: {
                    RudpConnection conn = (RudpConnection) event.payload;
                    if (!conn.isActive()) break;
                    if (listener != null)
                        listener.onAbort(CallbackResult.SUCCESS, conn);
                    if (conn.handler != null)
                        conn.handler.onSendComplete(CallbackResult.SUCCESS, conn);
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * Builds the slot arrays and timer registrations from inCount + outCount and then binds the
     * underlying service. The slot index passed to submit comes back as soc in runTask.
     */
    private boolean initialize(RudpServiceApi host) {
        slots = new SlotState[inCount + outCount];
        timer.setCallback(timerHandler);
        timer.start();
        sockets = new EventQueue[slots.length];
        for (int i = 0; i < slots.length; i++) {
            sockets[i] = new EventQueue();
            slots[i] = new SlotState();
            scheduler.submit(RECV_EVENT, "SGNetRudpService:THREAD_RECVDATA_PROCESS", null, i);
            scheduler.submit(SEND_EVENT, "SGNetRudpService:THREAD_SENDDATA_PROCESS", null, i);
            scheduler.submit(104, "SGNetRudpService:THREAD_WORK", null, i);
            timer.schedule(i, (i + 1) * SLOT_STEP, null, null, 0, true);
        }
        // The SERVICE_SLOT timer drives checkTimeouts every 200 ms.
        timer.schedule(SERVICE_SLOT, 200, null, null, 0, true);
        // An external host must already be an active ChainedService, because connection creation
        // casts service to ChainedService.
        if (host != null) {
            // Attach to an existing ChainedService
            Assertions.assertTrue(host instanceof ChainedService);
            Assertions.assertTrue(host.isActive());
            usingExternal = true;
            service = host;
        } else {
            // Create and manage our own transport stack
            usingExternal = false;
            // A service left over from an earlier run is reused; it must be inactive before
            // openServer brings it up with ioCount.
            if (service == null) {
                service = SelectorChannelManager.FACTORY.getService();
            }
            Assertions.assertTrue(service != null);
            Assertions.assertFalse(service.isActive());
            if (!((ChannelManager) service).openServer(ioCount)) {
                timer.stop();
                return false;
            }
            ioCount = 0;
        }
        return true;
    }

    /**
     * Slot timer callback, where mS is the slot index. Established connections (state 3) are
     * collected under the lock, and any whose isReady2 is false are aborted after the lock is
     * released.
     */
    private void flushPending(long mS, Object iterator, Object packets, long slot) {
        if (!isActive()) return;
        SlotState ss = (SlotState) slots[(int) mS];
        ss.lock.lock();
        try {
            for (Map.Entry<Integer, BaseConnection> entry : ss.entries.entrySet()) {
                ConnectionBase conn = (ConnectionBase) entry.getValue();
                if (conn.errorCode == 3) {
                    ss.eventQueue.add(conn);
                }
            }
        } finally { ss.lock.unlock(); }

        ConnectionBase item;
        while ((item = ss.eventQueue.poll()) != null) {
            if (!item.isReady2())
                abortConnection((RudpConnection) item);
        }
    }

    // =========================================================================
    //  IO loops
    // =========================================================================

    private int runRecvLoop(Thread thread, Object args, long soc) {
        // Packets are only handled while the owner is still registered and not in state -1.
        // processPacket runs without the slot lock, and a false result aborts the connection.
        SlotState ss = (SlotState) slots[(int) soc];
        while (!scheduler.isRunning(thread) && isActive()) {
            SessionInfo info;
            while (!scheduler.isRunning(thread) && (info = ss.recvQueue.poll()) != null) {
                // Packets must be routed to the receive queue of the slot their owner belongs to.
                Assertions.assertTrue((int) soc == info.owner.getType());
                boolean valid;
                {
                    valid = false;
                    ss.lock.lock();
                    try {
                        if (ss.entries.containsKey(info.owner.getId()) && info.owner.errorCode != -1)
                            valid = true;
                    } finally { ss.lock.unlock(); }
                }
                if (valid) {
                    if (!info.owner.processPacket(info))
                        abortConnection((RudpConnection) info.owner);
                }
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                break;
            }
        }
        return 0;
    }

    @Override
    public Connection connectHost(String param0, int param1, boolean param2) {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    public Connection createSocket() {
        return createRaw(false);
    }

    @Override
    public Connection connectPort(int param0, int param1) {
        // param1 is used as a port on the wildcard address, and the connection starts with
        // sequence param0.
        return connectTo(param0, new InetSocketAddress(param1));
    }

    boolean start(RudpServiceApi host, int arg0, int arg1)
    {
        // running is set before initialize, so isActive checks inside it can pass. It is cleared
        // again if setup fails, and the pool only starts after a successful setup.
        inCount = arg0;
        outCount = arg1;
        running = true;
        if (initialize(host))
        {
            pool.start();
            return true;
        }
            
        running = false;
        return false;
    }
    
    @Override
    public Connection createMulti(SocketAddress[] param0, boolean param1) {
        // Opens one underlying connection per address; if any of them is null, the whole call
        // returns null.
        int size= param0.length;
        Connection[] tc = new Connection[size];
        for(int i = 0; i < size; ++i) {
            tc[i] = ((ChainedService)service).newBoundConnection(param0[i], 2);
            if (tc[i] == null ) {
                for (int j = 0; j < i; ++j) ((ChannelManager) service).closeSocket(tc[j]);
                return null;
            }
        }
        // selectSlot gets 0 when param1 is true and 1 otherwise, and the packet id is made from
        // the chosen slot.
        int slotIdx = selectSlot(param1 ? 0 : 1);
        int id = ChannelManager.makePacketId(slotIdx);
        RudpListener rtn = new RudpListener(this, id ,tc, param1);
        SlotState slot = (SlotState) slots[slotIdx];
        slot.lock.lock();
        try {
            rtn.active = true;
            // The listener is registered straight in state 3, which notifyMultiConnected requires
            // before it reports accepted connections.
            rtn.errorCode = 3;
            slot.entries.put(rtn.getId(), rtn);
        } finally { slot.lock.unlock(); }

        return rtn;

    }

    @Override
    public Connection openStream(int param0, boolean param1) {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    public Connection createOnPort(int param0) {
    	return connectTo(param0, null);
        
    }

    @Override
    public Connection createDatagram() {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    public Connection createRaw(boolean param0) {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    public boolean close(Connection connection, boolean enqueue) {
        if (connection == null) return false;
        if (!(connection instanceof ConnectionBase)) return false;

        ConnectionBase base = (ConnectionBase) connection;
        SlotState ss = (SlotState) slots[base.getType()];
        ss.lock.lock();
        try {
            if (!ss.entries.containsKey(base.getId())) return false;
            pool.release(base.getId());
            // Clearing active makes dispatchEvents drop events still queued for this connection.
            base.active = false;
            ss.entries.remove(base.getId());
            base.isReady();
            if (base.errorCode == 0) pendingConnections.remove(base);
            if (base instanceof RudpConnection) {
                RudpConnection conn = (RudpConnection) base;
                // A connected RudpConnection is also detached from its pendingAck owner along with
                // its channel.
                if (conn.connected) {
                	Assertions.assertTrue(conn.pendingAck != null);
                    conn.pendingAck.removeConnection(conn, conn.channel);
                }
            }
            if (enqueue) sockets[base.getType()].enqueue(FAIL_EVENT, connection, 0);
        } finally { ss.lock.unlock(); }
        return true;
    }

    @Override
    public Connection connectAddress(SocketAddress param0) {
   
       Assertions.assertFalse(true);
        return null;
    }

    @Override
    public Connection connectAddressAsync(SocketAddress param0, boolean param1) {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    public Connection connectNamed(String param0, int param1) {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    boolean handleRequest(Connection packet) {
    	Assertions.assertFalse(true);
    	return false;
    }

    @Override
    boolean sendImmediate(Connection connection, SocketAddress address, int flags) {
        if (connection == null) return false;
        if (!(connection instanceof RudpConnection)) return false;
        RudpConnection conn = (RudpConnection) connection;
        SlotState ss = (SlotState) slots[conn.getType()];
        ss.lock.lock();
        try {
            if (!ss.entries.containsKey(conn.getId())) return false;
            if (conn.errorCode != -1) return false;
            conn.channel.openWithTimeout(address, 0L);
            conn.errorCode = 0;
            conn.peerFlags = flags;
            conn.remoteAddress = address;
            // Both timestamps start at now, so the timeout and the 300 ms keepalive spacing in
            // checkTimeouts count from this send.
            conn.lastSendTime = conn.bytesSent2 = System.currentTimeMillis();
            conn.channel.cancel(1);
            conn.sendKeepalive();
            pendingConnections.add(conn);
        } finally { ss.lock.unlock(); }
        return true;
    }

    @Override
    boolean sendTo(Connection pdesc, SocketAddress local) {
    	Assertions.assertFalse(true);
        return false;
    }

    @Override
    public boolean closeSocket(Connection param0) {
        return close(param0, false);
    }

    @Override
    boolean sendNow(Connection connection, byte[] s1, int s2, int s3) {
    	Assertions.assertFalse(true);
       	return false;
    }

    @Override
    public Connection createSocketId(int id) {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    public Connection connectTo(int param0, SocketAddress param1) {
        return openConnection(param0, param1, false);
    }

    @Override
    boolean sendChunk(Connection connection, int length, byte[] payload, int offset, int flags, boolean immediate) {
        if (connection == null) return false;
        if (!(connection instanceof RudpConnection)) return false;
        RudpConnection conn = (RudpConnection) connection;
        if (!conn.isConnected()) return false;  // not connected
        SlotState ss = (SlotState) slots[conn.getType()];
        ss.lock.lock();
        try {
            if (!ss.entries.containsKey(conn.getId())) return false;
            return conn.queueData(length, payload, offset, flags, immediate);
        } finally { ss.lock.unlock(); }
    }

    @Override
    int sendDatagram(Connection connection, SocketAddress address, byte[] bMsg, int off, int len) {
    	Assertions.assertFalse(true);
    	return -1;
    }

    @Override
    boolean scheduleSend(Connection connection, int flags) {
        return true;
    }

    @Override
    public Connection createListener(boolean param0) {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    public Connection listenOn(int param0) {
        // Listening on a port means a multi-address listener on the wildcard address, created with
        // param1 false.
        return listenAddresses(new SocketAddress[] { new InetSocketAddress(param0) });
    }

    @Override
    public Connection bindPort(int param0) {
		Assertions.assertFalse(true);
		return null;
	}

    @Override
    public Connection openConnection(int param0, SocketAddress param1, boolean param2) {
        Connection nc = ((ChainedService)service).newBoundConnection(param1, 2);
        if (nc == null) return null;
        int slotIdx = selectSlot(param2 ? 0 : 1);
        int id = ChannelManager.makePacketId(slotIdx);
        RudpConnection rtn = new RudpConnection(this, id, (ExtendedConnection)nc, false);
        // The starting sequence is cut to 16 bits, so 70000 becomes 4464.
        rtn.localSerial = (short)param0;
        SlotState slot = (SlotState) slots[slotIdx];
        slot.lock.lock();
        try {
            slot.entries.put(rtn.getId(), rtn);
            rtn.active = true;
        } finally { slot.lock.unlock(); }

        return rtn;
 
    }

    @Override
    public Connection connectHostPort(int param0, String host, int port, boolean param3) {
        return openConnection(param0, new InetSocketAddress(host, port), param3);
    }

    @Override
    public boolean tryOpen(int arg0, int arg1, boolean arg2) {
        if (ioCount <= 0) return false;
        inCount = arg0;
        outCount = arg1;
        return initialize(null);
    }

    @Override
    public Connection connectHostDefault(int param0, String host, int port) {
        return connectTo(param0, new InetSocketAddress(host, port));
    }

    @Override
    public boolean openServer(int id) {
    	Assertions.assertFalse(true);
        return true;
    }

    @Override
    public Connection listenPort(int param0, boolean param1) {
        return createMulti(new SocketAddress[] { new InetSocketAddress(param0) }, param1);
    }

    @Override
    public void drainPending() {
        timer.stop();
        if (usingExternal)
            service = null;
        else
            service.close();
        pendingConnections.clear();
    }

    @Override
    int runTask(Thread thread, int id, Object param, long slot) {
        // The ids match the three tasks submitted per slot in initialize.
        switch (id) {
            case RECV_EVENT: return runRecvLoop(thread, param, slot);
            case SEND_EVENT: return runResendLoop(thread, param, slot);
            case 104: return dispatchEvents(thread, param, slot);
        }
        return 0;
    }

    @Override
    public Connection openPort(int param0, int param1, boolean param2) {
        return openConnection(param0, new InetSocketAddress(param1), param2);
    }

    @Override
    public Connection openSecure(int param0, boolean param1) {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    public Connection listenAddresses(SocketAddress[] param0) {
        return createMulti(param0, false);
    }

    @Override
    public Connection listenAddress(SocketAddress param0, boolean param1) {
        Assertions.assertFalse(true);
        return null;
    }

    /**
     * Registers a connection accepted from a listener and marks it connected.
     */
    RudpConnection createAccepted(ExtendedConnection base, boolean ordered) {
        // Accepted connections skip states 0 and 2 and are registered straight as established
        // (state 3), so queueData and notifyCloseAck accept them at once.
        int slotIdx = selectSlot(ordered ? 0 : 1);
        int packetId = ChannelManager.makePacketId(slotIdx);
        RudpConnection conn = new RudpConnection(this, packetId, base, true);
        SlotState slot = (SlotState) slots[slotIdx];
        slot.lock.lock();
    	try {
            conn.active = true;
            conn.errorCode = 3;
            slot.entries.put(conn.getId(), conn);
        } finally { slot.lock.unlock(); }

        return conn;
    }

    @Override
    public Connection listenHost(String param0, int param1) {
        Assertions.assertFalse(true);
        return null;
    }

    void notifyMultiConnected(RudpListener parent, RudpConnection conn) {
        SlotState slot = (SlotState) slots[parent.getType()];
        slot.lock.lock();
        try {
            // Only a listener that is still registered and in state 3 reports accepted
            // connections. The event goes to the accepted connection's slot queue.
            if (!slot.entries.containsKey(parent.getId()) || parent.errorCode != 3) return;
            Pair<RudpListener, RudpConnection> pair = new Pair<>(parent, conn);
            sockets[conn.getType()].enqueue(SENT_EVENT, pair, 0);
        } finally { slot.lock.unlock(); }
    }

    @Override
    public Connection listenSocket(SocketAddress param0) {
        Assertions.assertFalse(true);
        return null;
    }

    void abortConnection(RudpConnection conn) {
        SlotState slot = (SlotState) slots[conn.getType()];
        slot.lock.lock();
        try {
            // State 2 ends as CLOSE_EVENT (a failed connect) and any other live state ends as
            // FAIL_EVENT. A connection already at -1 is left alone, so repeated aborts give one
            // event.
            if (!slot.entries.containsKey(conn.getId())) return;
            if (conn.errorCode == 2) {
                conn.errorCode = -1;
                sockets[conn.getType()].enqueue(CLOSE_EVENT, conn, 0);
            } else if (conn.errorCode != -1) {
                conn.errorCode = -1;
                sockets[conn.getType()].enqueue(FAIL_EVENT, conn, 0);
            }
        } finally { slot.lock.unlock(); }
    }

    @Override
    public Connection listenNamed(String param0, int param1) {
        return listenAddresses(new SocketAddress[] { new InetSocketAddress(param0, param1) });
    }

    void notifyCloseAck(RudpConnection conn) {
        SlotState slot = (SlotState) slots[conn.getType()];
        slot.lock.lock();
        try {
            // Only established connections report a close acknowledgement.
            if (!slot.entries.containsKey(conn.getId()) || conn.errorCode != 3) return;
            sockets[conn.getType()].enqueue(CLOSE_ACK_EVENT, conn, 0);
        } finally { slot.lock.unlock(); }
    }

    @Override
    public Connection listenHostBlocking(String param0, int param1, boolean param2) {
        Assertions.assertFalse(true);
        return null;
    }

    @Override
    void releaseSlot(int slot) {
        for (int i = 0; i < slots.length; i++) {
            SlotState ss = (SlotState) slots[i];
            ss.recvQueue.clear();
            ss.eventQueue.clear();
        }
    }

    void markConnected(RudpConnection conn) {
        SlotState slot = (SlotState) slots[conn.getType()];
        slot.lock.lock();
        try {
            // Only the 2 to 3 transition is allowed, so a connection that already timed out or was
            // aborted can't be reported as connected.
            if (!slot.entries.containsKey(conn.getId()) || conn.errorCode != 2) return;
            System.out.println("onConnectSuccess " + conn);
            conn.errorCode = 3;
            sockets[conn.getType()].enqueue(CONNECT_EVENT, conn, 0);
        } finally { slot.lock.unlock(); }
    }

    @Override
    public Connection listenBlocking(int param0, boolean param1) {
        return openConnection(param0, null, param1);
    }

    /**
     * Only established connections deliver data; seq rides in the event timestamp to onReceive.
     */
    void queueData(RudpConnection conn, int seq, byte[] data) {
        SlotState slot = (SlotState) slots[conn.getType()];
        slot.lock.lock();
        try {
            if (!slot.entries.containsKey(conn.getId()) || conn.errorCode != 3) return;
            Pair<RudpConnection, byte[]> pair = new Pair<>(conn, data);
            sockets[conn.getType()].enqueue(DATA_EVENT, pair, seq);
        } finally { slot.lock.unlock(); }
    }

    /**
     * Moves a requested connect (state 0) to connecting (state 2) and takes it off
     * pendingConnections, so checkTimeouts no longer times it out. It returns false for any other
     * state.
     */
    boolean beginConnect(RudpConnection conn) {
    	Assertions.assertFalse(conn.connected);
        SlotState slot = (SlotState) slots[conn.getType()];
        slot.lock.lock();
        try {
            if (!slot.entries.containsKey(conn.getId()) || conn.errorCode != 0) return false;
            pendingConnections.remove(conn);
            conn.errorCode = 2;
        } finally { slot.lock.unlock(); }
        return true;
    }

    @Override
    public Connection listenMulti(String param0, int param1, boolean param2) {
        return createMulti(new SocketAddress[] { new InetSocketAddress(param0, param1) }, param2);
    }
}
