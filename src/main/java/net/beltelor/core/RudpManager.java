/*
 * Runs a reliable-UDP session layer: it keeps a registry of sessions keyed both by network route
 * and by a small integer id, and routes incoming segments, user calls, timer firings and queued
 * callbacks to the matching session. Raw datagrams enter through onRawData, are parsed into a
 * Snapshot and handed to handleReceive, which finds or creates the session and feeds it the
 * segment. Outgoing datagrams go through sendQueue to a send worker, and callback events go
 * through callbackQueue to a callback worker; both workers are started by startThreads and stopped
 * by clearing the volatile running flag. Timers are scheduled with ids that pack session id and
 * event kind, and TimerListener unpacks them. Every public operation takes the manager lock, then
 * the session lock, then drops the manager lock before working on the session.
 */
package net.beltelor.core;

import static net.beltelor.core.RudpEnums.SocketState.SS_CLOSED;
import static net.beltelor.core.RudpEnums.SocketState.SS_CLOSE_WAIT;
import static net.beltelor.core.RudpEnums.SocketState.SS_ESTABLISHED;
import static net.beltelor.core.RudpEnums.SocketState.SS_LISTEN;

import app.codec.WireBuffer;
import app.logging.Assertions;
import app.logging.LogEvent;
import app.logging.MessageListener;
import app.logging.Scheduler;
import app.logging.WorkerPool;
import app.net.transport.CallbackResult;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;
import net.beltelor.core.RudpEnums.ControlFlag;
import net.beltelor.core.RudpEnums.EventKind;
import net.beltelor.core.RudpEnums.EventType;
import net.beltelor.core.RudpEnums.SocketState;
import net.beltelor.core.RudpEnums.TransferType;
import net.beltelor.core.wire.Cursor;
import net.beltelor.core.wire.Endpoint;
import net.beltelor.core.wire.EventRecord;
import net.beltelor.core.wire.Failure;
import net.beltelor.core.wire.Header;
import net.beltelor.core.wire.Options;
import net.beltelor.core.wire.Report;
import net.beltelor.core.wire.Result;
import net.beltelor.core.wire.Route;
import net.beltelor.core.wire.SendEvent;
import net.beltelor.core.wire.Snapshot;
import net.beltelor.core.wire.TimerEvent;

public class RudpManager implements Service {

    /**
     * Each call builds a new, independent manager with its own queues, tables and scheduler.
     */
    public static ServiceProvider FACTORY = new ServiceProvider() {
        @Override
        public Service getService() {
            return new RudpManager();
        }
    };
    public static final int MODE_CLIENT = 0;
    public static final int MODE_SERVER = 1;
    /**
     * Global event sink, set by handlePacket or startThreads; the workers, timers and callback
     * dispatch all read it.
     */
    protected ExtendedHandler listener = null;
    /**
     * Session built by getConnection; connect() registers this same object, so getConnection must
     * be called before connect.
     */
    protected RudpSession connection = null;
    /**
     * Next candidate id for nextId, kept in 0..65535, or -1 after every id was found taken.
     */
    protected long idCounter = 0;
    /**
     * Worker pool whose execute routes each worker to the send, receive or callback loop by its
     * transfer-type code; a loop returns only once running is false or its sleep is interrupted,
     * and execute then returns 0.
     */
    class ThreadDispatcher extends WorkerPool {
        @Override
        protected boolean needsInterrupt(int transferType) {
            return false;
        }

        @Override
        protected int execute(Thread worker, int transferType, Object payload, long timestamp) {
            if (transferType == TransferType.TT_SEND.getCode()) {
                runSendLoop(worker, transferType, payload, timestamp);
            } else if (transferType == TransferType.TT_RECEIVE.getCode()) {
                runReceiveLoop(worker, transferType, payload, timestamp);
            } else if (transferType == TransferType.TT_CALLBACK.getCode()) {
                runCallbackLoop(worker, transferType, payload, timestamp);
            }
            return 0;
        }
    }
    protected ThreadDispatcher threadDispatcher = null;
    protected Scheduler scheduler = null;
    protected TimerListener timerListener = null;
    /**
     * Volatile so the worker loops, which test it on every pass, see a stop from resetState
     * without holding a lock.
     */
    protected volatile boolean running = false;
    /**
     * Manager lock guarding both session tables and the idCounter that nextId advances; it is
     * always taken before any session lock, never while one is held.
     */
    private ReentrantLock lock = null;
    private Queue<LogEvent> callbackQueue = null;
    private Queue<SendRequest> sendQueue = null;
    private Queue<Snapshot> receiveQueue = null;
    /**
     * Both tables hold the same sessions and must be updated together: every put or remove in one
     * is paired with the other under the manager lock.
     */
    private HashMap<RouteHolder, RudpSession> connectionsByKey = null;
    private HashMap<Integer, RudpSession> connectionsById = null;
    public RudpManager() {
        this.lock = new ReentrantLock();
        this.callbackQueue = new ConcurrentLinkedQueue<LogEvent>();
        this.sendQueue = new ConcurrentLinkedQueue<SendRequest>();
        this.receiveQueue = new ConcurrentLinkedQueue<Snapshot>();
        this.connectionsByKey = new HashMap<RouteHolder, RudpSession>();
        this.connectionsById = new HashMap<Integer, RudpSession>();
        this.threadDispatcher = new ThreadDispatcher();
        this.scheduler = new Scheduler();
        this.timerListener = new TimerListener();
    }

    /**
     * Looks the route up under the manager lock; for an unknown route it needs a listening session
     * whose key is an empty Endpoint plus the header's channel byte (type), which matches the key accept()
     * builds from an empty Endpoint and the port. It then allocates an id, lets the new session
     * accept the SYN and registers it under both keys. Before onSegment runs, the session lock is
     * taken and the manager lock released, so segment processing does not block other sessions'
     * lookups.
     */
    private void handleReceive(Snapshot event) {
        this.lock.lock();
        traceBegin("__OnRecvEntry__");
        RudpSession conn = this.connectionsByKey.get(event.route);
        if (conn == null) {
            Header rudpInfo = event.info.header;
            // Unknown peer: only a valid SYN aimed at a listening port opens a new session.
            if (((rudpInfo.flags & ControlFlag.CF_SYN.getCode()) == ControlFlag.CF_SYN.getCode()) && RudpSession.checkSynVersion(event.info)) {
                RouteHolder rudpKey = new RouteHolder();
                rudpKey.update(new Endpoint(), rudpInfo.type);
                // The size check skips the lookup when no sessions exist at all; with an empty
                // table there can be no listener.
                RudpSession listenSession = this.connectionsByKey.size() == 0 ? null : this.connectionsByKey.get(rudpKey);
                if (listenSession == null) {
                    this.lock.unlock();
                    traceEnd("__OnRecvEntry__");
                    logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                    return;
                }
                Assertions.assertTrue(listenSession.getState() == SS_LISTEN);
                conn = new RudpSession(this);
                long id = nextId();
                // nextId returns -1 once all 65536 ids are in use, and the SYN is dropped rather
                // than creating an unregistered session.
                if (id == -1) {
                    this.lock.unlock();
                    traceEnd("__OnRecvEntry__");
                    logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                    return;
                }
                // If the session rejects the handshake, nothing was put in the tables, so the new
                // session is simply dropped.
                if (!conn.accept(event.route.getEndpoint(), id, rudpInfo, System.currentTimeMillis())) {
                    this.lock.unlock();
                    traceEnd("__OnRecvEntry__");
                    return;
                }
                this.connectionsByKey.put(event.route, conn);
                this.connectionsById.put((int) id, conn);
            }
            else {
                this.lock.unlock();
                traceEnd("__OnRecvEntry__");
                logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                return;
            }
        }
        // Lock handoff: the session is locked before the manager lock is released, so the session
        // cannot be removed and reused between lookup and use.
        conn.lock();
        traceBegin("__OnRecvEntry__ Rudp");
        this.lock.unlock();
        traceEnd("__OnRecvEntry__");
        conn.onSegment(event.info);
        conn.unlock();
        traceEnd("__OnRecvEntry__ Rudp");
    }

    /**
     * Sends only on sessions in ESTABLISHED or CLOSE_WAIT; any other state, or an unknown id,
     * returns false. The id is cast to int to match the table's keys.
     */
    public boolean sendData(long userId, byte[] data, int offset, long dataBytes, boolean needResponse, Object userData) {
        this.lock.lock();
        traceBegin("__SendImp__");
        RudpSession conn = this.connectionsById.get((int) userId);
        if (conn == null) {
            this.lock.unlock();
            traceEnd("__SendImp__");
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        conn.lock();
        traceBegin("__SendImp__ Rudp");
        this.lock.unlock();
        traceEnd("__SendImp__");
        SocketState state = conn.getState();
        if (!(state.ordinal() == SS_ESTABLISHED.ordinal() || state.ordinal() == SS_CLOSE_WAIT.ordinal())) {
            conn.unlock();
            traceEnd("__SendImp__ Rudp");
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        boolean result = conn.sendData(data, offset, (int) dataBytes, needResponse, userData);
        // Resets the timestamp that the UNSEND timer compares against, so a send postpones the
        // idle report.
        conn.setTimeout(System.currentTimeMillis());
        conn.unlock();
        traceEnd("__SendImp__ Rudp");
        if (needResponse) {
            Assertions.assertTrue(result);
        }
        return result;
    }

    /**
     * Stores a numeric tag on the session; an unknown id trips the assertion and returns false.
     */
    public boolean setSocketLParam(long userId, long value) {
        this.lock.lock();
        traceBegin("__SetSocketLParamImp__");
        RudpSession conn = this.connectionsById.get((int) userId);
        if (conn != null) {
            conn.lock();
            traceBegin("__SetSocketLParamImp__ Rudp");
            this.lock.unlock();
            traceEnd("__SetSocketLParamImp__");
            conn.setUserTag(value);
            conn.unlock();
            traceEnd("__SetSocketLParamImp__ Rudp");
            return true;
        }
        this.lock.unlock();
        traceEnd("__SetSocketLParamImp__");
        Assertions.assertTrue(false);
        return false;
    }

    /**
     * Same pattern as setSocketLParam, storing an arbitrary object as the session's user context.
     */
    public boolean setSocketOParam(long userId, Object value) {
        this.lock.lock();
        traceBegin("__SetSocketOParamImp__");
        RudpSession conn = this.connectionsById.get((int)userId);
        if (conn != null) {
            conn.lock();
            traceBegin("__SetSocketOParamImp__ Rudp");
            this.lock.unlock();
            traceEnd("__SetSocketOParamImp__");
            conn.setUserContext(value);
            conn.unlock();
            traceEnd("__SetSocketOParamImp__ Rudp");
            return true;
        }
        this.lock.unlock();
        traceEnd("__SetSocketOParamImp__");
        Assertions.assertTrue(false);
        return false;
    }
    /**
     * Receives scheduler firings and splits the packed id back into session id and kind; kinds
     * below RUDP_EVENT_BASE are internal timers and higher kinds are user events from postEvent.
     */
    class TimerListener implements MessageListener {

        /**
         * TIME_WAIT removes the session from both tables while holding both locks and cancels its
         * TICK timer. Every other kind first runs onTick with only the session lock held, then
         * branches on kind. UNSEND and UNRECV report through the listener only if the idle time
         * reached the interval, re-arming themselves and resetting the timestamp. TICK runs the
         * session's own timers. Higher kinds go to onRecvNotice with RUDP_EVENT_BASE subtracted.
         */
        @Override
        public void onMessage(long id, Object data, Object object, long tick) {

            // Timer ids carry the session id in the low 24 bits and the event kind above them.
            int sessionId = (int) (id & 0xFFFFFF);
            int timerKind = (int) (id >> 24);
            lock.lock();
            traceBegin("__timerEvent__");
            RudpSession conn = connectionsById.get(sessionId);
            // The session may already have been removed by close or TIME_WAIT while this timer was
            // pending; such stale firings are only logged.
            if (conn == null) {
                lock.unlock();
                traceEnd("__timerEvent__");
                logf("TPRE h={0} ev={1} da={2}", sessionId, timerKind, tick);

                return;
            }
            conn.lock();
            traceBegin("__timerEvent__ Rudp");

            // This branch keeps the manager lock until the removal from both tables is done, then
            // releases the session lock before the manager lock.
            if (timerKind == EventKind.RUDP_EVENT_TIME_WAIT.ordinal()) {
                RouteHolder route = conn.getTransport();
                connectionsByKey.remove(route);
                connectionsById.remove(sessionId);
                cancelTimer(sessionId, EventKind.RUDP_EVENT_TICK.ordinal());
                conn.unlock();
                traceEnd("__timerEvent__ Rudp");
                lock.unlock();
                traceEnd("__timerEvent__");
                logf("hRudp {0} is deleted", conn.getId());
                return;
            }
            lock.unlock();
            traceEnd("__timerEvent__");
            conn.onTick(null, 0);
            if (timerKind == EventKind.RUDP_EVENT_UNSEND.ordinal()) {
                // Example: interval 5000 ms, last send at t=1000, firing at t=6000 gives 5000 >=
                // 5000, so the idle report fires and a new one-shot timer is set. A send at t=3000
                // gives 3000 < 5000, and the branch releases the lock and re-arms the timer.
                if (System.currentTimeMillis() - conn.getTimeout() >= tick) {
                    conn.setTimeout(System.currentTimeMillis());
                    conn.unlock();
                    traceEnd("__timerEvent__ Rudp");
                    // The timer was scheduled non-repeating, so each report re-arms it by hand
                    // with the same delay and interval.
                    addTimer(sessionId, EventKind.RUDP_EVENT_UNSEND.ordinal(), tick, tick, false);
                    logf("RUDP_EVENT_UNSEND h={0}", sessionId);
                    // The listener is called after the session lock is released, so its handler
                    // can call back into the manager.
                    listener.onError(ErrorCode.RUDP_E_SUCCESS, sessionId);
                    return;
                }
                conn.unlock();
                traceEnd("__timerEvent__ Rudp");
                addTimer(sessionId, EventKind.RUDP_EVENT_UNSEND.ordinal(), tick, tick, false);
                return;
            }
            if (timerKind == EventKind.RUDP_EVENT_UNRECV.ordinal()) {
                // Same test as UNSEND but measured from the last ack time, so it reports a peer
                // that has gone quiet rather than a local sender.
                if (System.currentTimeMillis() - conn.getLastAckTime() < tick) {
                    conn.unlock();
                    traceEnd("__timerEvent__ Rudp");
                    addTimer(sessionId, EventKind.RUDP_EVENT_UNRECV.ordinal(), tick, tick, false);
                    return;
                }
                conn.setLastAckTime(System.currentTimeMillis());
                conn.unlock();
                traceEnd("__timerEvent__ Rudp");
                addTimer(sessionId, EventKind.RUDP_EVENT_UNRECV.ordinal(), tick, tick, false);
                logf("RUDP_EVENT_UNRECV h={0}", sessionId);
                listener.onConnect(ErrorCode.RUDP_E_SUCCESS, sessionId);
                return;
            }
            if (timerKind == EventKind.RUDP_EVENT_TICK.ordinal()) {
                conn.runTimers();
                conn.unlock();
                traceEnd("__timerEvent__ Rudp");
                return;
            }
            if (listener != null){
                conn.unlock();
                traceEnd("__timerEvent__ Rudp");
                // Undoes the RUDP_EVENT_BASE offset added by postEvent, so the user sees the kind
                // it posted.
                listener.onRecvNotice(sessionId, timerKind - EventKind.RUDP_EVENT_BASE.ordinal(), data);
                return;
            }
            conn.unlock();
            traceEnd("__timerEvent__ Rudp");
            return;
        }
    }

    /**
     * Schedules an internal timer; only kinds below RUDP_EVENT_BASE are accepted, so they cannot
     * collide with user-event ids.
     */
    public boolean addTimer(long sessionId, long eventKind, long delay, long interval, boolean repeat) {
        if (!(eventKind < EventKind.RUDP_EVENT_BASE.ordinal())) {
            Assertions.assertTrue(false);
            return false;
        }

        // Packs kind above bit 24 and session id below it. Example: session 5, kind 2 gives 5 +
        // 2*16777216 = 33554437, which TimerListener splits back into 5 and 2. Ids from nextId
        // stay under 65536, so they never spill into the kind bits.
        return scheduler.schedule(sessionId + (eventKind << 24), delay, null, null, interval, repeat, null);
    }


    /**
     * User events are shifted up by RUDP_EVENT_BASE so they land above the internal kinds; kinds
     * at or above RUDP_EVENT_LIMIT are rejected. The interval passed is 0, so only the initial
     * delay matters.
     */
    public boolean postEvent(long sessionId, long eventKind, long delay, Object payload, boolean repeat) {
        if (sessionId == -1) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        if (eventKind < RudpConfig.USER_EVENT_LIMIT) {
            return scheduler.schedule(sessionId + ((eventKind + EventKind.RUDP_EVENT_BASE.ordinal()) << 24), delay, payload, null, 0, repeat, null);
        }
        logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
        return false;
    }

    /**
     * Arms the one-shot no-receive check; TimerListener re-arms it each time it reports.
     */
    public boolean postUnrecv(long sessionId, long interval) {
        if (sessionId == -1) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        return addTimer(sessionId, EventKind.RUDP_EVENT_UNRECV.ordinal(), interval, interval, false);
    }

    /**
     * Arms the one-shot idle-send check, compared against the timestamp sendData refreshes.
     */
    public boolean postUnsend(long sessionId, long interval) {
        if (sessionId == -1) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        return addTimer(sessionId, EventKind.RUDP_EVENT_UNSEND.ordinal(), interval, interval, false);
    }

    /**
     * Refuses a second start while running, then calls resetState to clear leftovers (which blocks
     * for about a second). It fails if workers remain and otherwise starts the scheduler with one
     * thread, then one callback worker and one send worker. Any failure after running is set calls
     * resetState again, so a failed start leaves the manager stopped with empty tables.
     */
    public boolean startThreads(ExtendedHandler listener) {
        if (running) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        this.resetState();
        int count = threadDispatcher.workerCount();
        if (count > 0) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        Assertions.assertTrue(listener != null);
        this.listener = listener;
        // Set before the workers are submitted; the loops test it first and would exit at once if
        // it were still false.
        this.running = true;

        this.scheduler.setCallback(timerListener);
        if (!this.scheduler.start(1)) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            this.resetState();
            return false;
        }
        count = threadDispatcher.submitCopies(TransferType.TT_CALLBACK.getCode(), 1, "CALLBACK_THREAD", null, 0);
        if (count != 1) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            this.resetState();
            return false;
        }
        count = threadDispatcher.submitCopies(TransferType.TT_SEND.getCode(), 1, "SEND_THREAD", null, 0);
        if (count != 1) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            this.resetState();
            return false;
        }
        return true;
    }

    /**
     * Always returns true; the actual teardown and waiting happen in resetState.
     */
    public boolean stopThreads() {
        this.resetState();
        return true;
    }

    /**
     * Drains every queued callback in turn and only sleeps 1 ms once the queue is empty, so a
     * burst is delivered without a delay between items. An interrupt ends the worker.
     */
    protected void runCallbackLoop(Thread worker, int transferType, Object payload, long timestamp) {
        System.out.println("[THREAD] ThreadCallback is start!");
        while (this.running) {
            LogEvent event;
            while (this.running) {
                event = callbackQueue.poll();
                if (event == null)
                    break;
                dispatchCallback(event);
            }

            if (this.running) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } else {
                break;
            }
        }
        System.out.println("[THREAD] ThreadCallback is stop!");
    }



    /**
     * Same drain-then-sleep pattern as the callback loop, feeding queued snapshots to
     * handleReceive on the worker thread.
     */
    protected void runReceiveLoop(Thread worker, int transferType, Object payload, long timestamp) {
        System.out.println("[THREAD] ThreadReceive is start!");
        while (this.running) {
            Snapshot event;
            while (this.running) {
                event = receiveQueue.poll();
                if (event == null)
                    break;
                handleReceive(event);
            }

            if (this.running) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } else {
                break;
            }
        }
        System.out.println("[THREAD] ThreadReceive is stop!");
    }

    /**
     * Hands each queued datagram to the listener's onDatagram from the stored offset with the stored length;
     * requests queued while no listener is set are polled and dropped.
     */
    protected void runSendLoop(Thread worker, int transferType, Object payload, long timestamp) {
        System.out.println("[THREAD] ThreadSend is start!");
        while (this.running) {
            SendRequest event;
            while (this.running) {
                event = sendQueue.poll();
                if (event == null)
                    break;
                // Read again for each request because handlePacket can replace the listener while
                // the loop runs.
                ExtendedHandler listener = getListener();
                if (listener != null)
                    listener.onDatagram(event.address, event.data, event.offset, event.length);
            }
            if (this.running) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } else
                break;
        }
        System.out.println("[THREAD] ThreadSend is stop!");
    }

    public ExtendedHandler getListener() {
        return this.listener;
    }

    /**
     * Order matters: clearing running lets every loop exit after at most one 1 ms sleep, the
     * scheduler is stopped so no timer fires into half-cleared tables, and the one-second pause
     * gives the workers time to leave before shutdown. The queues and both tables are then emptied
     * under the manager lock, dropping all sessions without closing them.
     */
    public void resetState() {
        this.running = false;
        this.scheduler.stop();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.threadDispatcher.shutdown();

        // Clear all queues and session tables under the lock.
        this.lock.lock();
        traceBegin("__init__");
        try {
            this.callbackQueue.clear();
            this.sendQueue.clear();
            this.receiveQueue.clear();
            this.connectionsByKey.clear();
            this.connectionsById.clear();
        } finally {
            this.lock.unlock();
            traceEnd("__init__");
        }
    }

    // Enqueue send.
    public void enqueueSend(Endpoint address, byte[] data, int offset, int length) {
        // Only the reference to data is stored, so the caller must not reuse the array until the
        // send worker has passed it on.
        SendRequest sendRequest = new SendRequest();
        sendRequest.data = data;
        sendRequest.offset = offset;
        sendRequest.length = length;
        sendRequest.address = address;
        this.sendQueue.offer(sendRequest);
    }

    public class SendRequest {
        Endpoint address;
        int offset;
        int length;
        byte[] data;

        // Constructor.
        public SendRequest() {
        }

        public SendRequest(int size) {
            this.data = new byte[size];
        }
    }

    /**
     * Callers pass frame 2 of the current stack trace, which names the method that called the one
     * reporting the error.
     */
    public void logError(String srcFile, String fun, int line) {
        logf("<Error> FileName:{0} MethodName:{1} LineNumber:{2}!", srcFile, fun, line);
    }

    @Override
    public Connection getConnection() {
        // Each call replaces the stored session, and connect() uses whichever one was made last.
        connection = new RudpSession(this);
        return connection;
    }

    @Override
    public void sendTo(Endpoint address, byte[] data, int offset, int length) {
        enqueueSend(address, data, offset, length);
    }

    @Override
    public boolean handlePacket(ExtendedHandler listener) {
        this.listener = listener;
        return true;
    }

    @Override
    public boolean removeConnection(Connection connection) {
        Assertions.assertTrue(connection != null);
        if (connectionsById.containsKey(connection.getId())) {
            RudpSession rudpSession = connectionsById.get(connection.getId());
            // close() runs first, while the session is still registered, so close2 finds it and
            // sends the FIN; its reset() then replaces the route, so the key is taken before.
            RouteHolder key = rudpSession.getTransport();
            rudpSession.close();
            connectionsByKey.remove(key);
            connectionsById.remove(connection.getId());
        }
        return false;
    }

    /**
     * Registers a listening session under an empty Endpoint plus port, the key handleReceive
     * builds from an incoming SYN. A second accept on the same port returns -1. Both timestamps
     * are set to now so idle timers start counting from registration.
     */
    public long accept(short port, Object userData, long millis, int a, int b, int c) {
        lock.lock();
        traceBegin("__AcceptImp__");

        long userId;
        try {
            RouteHolder key = new RouteHolder();
            key.update(new Endpoint(), port);
            if (connectionsByKey.containsKey(key)) {
                logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                return -1;
            }

            RudpSession lsnSession = new RudpSession(this);
            userId = nextId();
            RudpSession session = new RudpSession(this);
            // The a, b and c arguments are passed to listen unchanged.
            session.listen(port, userId, a, b, c);
            long tick = System.currentTimeMillis();
            session.setLastAckTime(tick);
            session.setTimeout(tick);
            this.connectionsByKey.put(key, session);
            this.connectionsById.put((int) userId, session);
            session.setSessionId(userId);
        } finally {
            lock.unlock();
            traceEnd("__AcceptImp__");
        }

        return userId;
    }

    /**
     * Closing is one-shot: a session already marked closing makes a second call fail. Every timer
     * for the id is cancelled (internal kinds, then all user kinds from RUDP_EVENT_BASE up to 31)
     * before disconnect, so none fires into a closing session. A session that reaches CLOSED at
     * once is unregistered; otherwise it stays in the tables and is only logged.
     */
    public boolean close2(long userId) {
        lock.lock();
        traceBegin("__CloseImp__");
        RudpSession rudpSession = connectionsById.get((int) userId);
        if (rudpSession == null) {
            lock.unlock();
            traceEnd("__CloseImp__");
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        rudpSession.lock();
        traceBegin("__CloseImp__ Rudp");
        lock.unlock();
        traceEnd("__CloseImp__");

        if (rudpSession.isClosing()) {
            rudpSession.unlock();
            traceEnd("__CloseImp__ Rudp");
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }

        rudpSession.setClosing(true);
        cancelTimer(userId, EventKind.RUDP_EVENT_UNSEND.ordinal());
        cancelTimer(userId, EventKind.RUDP_EVENT_UNRECV.ordinal());
        cancelTimer(userId, EventKind.RUDP_EVENT_TIME_WAIT.ordinal());
        // Walks the same packed ids postEvent builds, so every user event posted for this session
        // is cancelled whatever its kind.
        for (int i = EventKind.RUDP_EVENT_BASE.ordinal(); i < 32; i++) {
            scheduler.cancel(userId + (i << 24));
        }
        boolean result = rudpSession.disconnect();
        if (rudpSession.getState().ordinal() == SS_CLOSED.ordinal()) {
            RouteHolder key = rudpSession.getTransport();
            // The session lock is released before the manager lock is taken again, keeping the
            // order manager-then-session that every other path uses.
            rudpSession.unlock();
            traceEnd("__CloseImp__ Rudp");
            lock.lock();
            traceBegin("__CloseImp__");
            this.connectionsByKey.remove(key);
            rudpSession = this.connectionsById.remove((int) userId);
            lock.unlock();
            traceEnd("__CloseImp__");
            // TICK is cancelled last, after the session is out of the tables, so a TICK firing in
            // between finds no session and is only logged.
            cancelTimer(userId, EventKind.RUDP_EVENT_TICK.ordinal());
        } else {
            rudpSession.unlock();
            traceEnd("__CloseImp__ Rudp");
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
        return result;
    }

    /**
     * An existing session on the same route makes the call fail with -1 unless it is already
     * closing; if so and its state is past ESTABLISHED, it is unregistered first. A fresh id is
     * then given to the session stored by getConnection, which starts the handshake and is
     * registered under both keys with its timestamps set to now.
     */
    public long connect(Endpoint address, short port, Object userData, long millis, int maxRetries, int a) {
        lock.lock();
        traceBegin("__ConnectImp__");
        long userId;
        try {
            RouteHolder connectId = new RouteHolder();
            connectId.update(address, port);
            RudpSession conn = connectionsByKey.get(connectId);
            if (conn != null) {
                conn.lock();
                traceBegin("__ConnectImp__  Rudp");
                try {
                    if (!conn.isClosing()) {
                        logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                        return -1;
                    }
                    SocketState prevState = conn.getState();
                    // The check is on enum order: states declared after SS_ESTABLISHED count as
                    // being torn down.
                    if (prevState.ordinal() > SS_ESTABLISHED.ordinal()) {
                        logf("TPRE Abort Connection");
                        RouteHolder key = conn.getTransport();
                        int h = conn.getId();
                        cancelTimer(h, EventKind.RUDP_EVENT_TICK.ordinal());
                        this.connectionsByKey.remove(key);
                        this.connectionsById.remove(h);
                    }
                } finally {
                    conn.unlock();
                    traceEnd("__ConnectImp__  Rudp");
                }
            }
            userId = nextId();
            RudpSession session = connection;
            connection.setSessionId(userId);
            // On failure nothing has been registered yet, but the id from nextId is already used
            // up, since idCounter has moved past it.
            if (!session.connect(address, port, userId, maxRetries, a)) {
                logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                return -1;
            }
            long tick = System.currentTimeMillis();
            session.setLastAckTime(tick);
            session.setTimeout(tick);
            this.connectionsByKey.put(connectId, session);
            this.connectionsById.put((int) userId, session);
        } finally {
            lock.unlock();
            traceEnd("__ConnectImp__");
        }

        return userId;
    }

    /**
     * Rejects null data, negative offsets, datagrams shorter than Header.size() and ranges past
     * the array's end. It then decodes type (1 byte), flags (1), seq (4), ack (4) and window (2)
     * from offset. The whole datagram, header included, is copied into the snapshot, and the route
     * is built from the sender address and the flags byte. The snapshot is handled at once on the
     * calling thread.
     */
    public void onRawData(Endpoint address, byte[] data, int offset, int length) {
        Assertions.assertTrue(data != null && length > 0);
        if (data == null || offset < 0 || length < Header.size() || offset > data.length - length) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }
        Header rudpInfo = new Header();
        Snapshot event;
        int cursor = offset;
        rudpInfo.type = WireBuffer.decodeByteWrapper(data, cursor);
        cursor += 1;
        rudpInfo.flags = WireBuffer.decodeByteWrapper(data, cursor);
        cursor += 1;
        rudpInfo.seq = WireBuffer.decodeFixed32(data, cursor);
        cursor += 4;
        rudpInfo.ack = WireBuffer.decodeFixed32(data, cursor);
        cursor += 4;
        rudpInfo.window = WireBuffer.decodeShortBoxValue(data, cursor);
        cursor += 2;
        if (length >= 0) {
            event = new Snapshot();
            event.count = CallbackResult.SUCCESS.ordinal();
            event.info = new Options();
            event.info.mtu = length;
            // The payload array keeps the header at its front; flags holds Header.size() as the
            // index where user data starts, and windowSize is the user-data length. Example: a
            // 100-byte datagram with header size H gives data at index H of length 100 - H.
            event.info.windowSize = event.info.mtu - Header.size();
            event.info.flags = Header.size();
            event.info.header = rudpInfo;
            event.info.payload = new byte[event.info.mtu];
            System.arraycopy(data, offset, event.info.payload, 0, length);
            event.route = new RouteHolder();
            // The route key pairs the sender address with the header's channel byte (type), the same byte
            // handleReceive uses to find the listener.
            event.route.update(address, event.info.header.type);
        }
        else if (length == CallbackResult.FAIL.ordinal()) {
            event = new Snapshot();
            event.info = null;
            event.count = CallbackResult.FAIL.ordinal();
            logf("wgle {0}", event.count);
        }
        else {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }
        handleReceive(event);

    }

    /**
     * Thread-safe; the callback worker delivers the event later, on its own thread.
     */
    public void enqueueCallback(LogEvent log) {
        this.callbackQueue.offer(log);
    }

    /**
     * Each event type is sent first to the global listener and then to the session's own handler,
     * found by the id carried in the message's time field. The manager lock is dropped before the
     * session handler runs, so the handler runs with no lock held. Unknown types trip the
     * assertion, and payloads of the wrong class are ignored.
     */
    protected void dispatchCallback(LogEvent event) {
        if (event.type == EventType.Callback_OnError.getCode()) {
            if (event.payload instanceof Failure) {
                Failure message = (Failure) event.payload;
                if (this.getListener() != null) {
                    this.getListener().onSend(message.error, message.sessionId);
                }

                this.lock.lock();
                traceBegin("__DispatchMsg__");
                RudpSession conn = this.connectionsById.get((int)message.sessionId);
                if (conn != null) {
                    this.lock.unlock();
                    traceEnd("__DispatchMsg__");
                    if (conn.getHandler() != null) conn.getHandler().onSend(message.error, message.sessionId);
                } else {
                    this.lock.unlock();
                    traceEnd("__DispatchMsg__");
                }
            }
        } else if (event.type == EventType.Callback_OnAccept.getCode()) {
            if (event.payload instanceof EventRecord) {
                EventRecord message = (EventRecord) event.payload;
                if (this.getListener() != null) {
                    Route route = message.transport.route;
                    this.getListener().onEvent(message.error, message.sessionId, route.endpoint, route.port);
                }
            }
        } else if (event.type == EventType.Callback_OnConnect.getCode()) {
            if (event.payload instanceof Result) {
                Result message = (Result) event.payload;
                if (this.getListener() != null) {
                    this.getListener().onAccept(message.error, message.sessionId);
                }
                this.lock.lock();
                traceBegin("__DispatchMsg__");
                RudpSession conn = this.connectionsById.get((int)message.sessionId);
                if (conn != null) {
                    this.lock.unlock();
                    traceEnd("__DispatchMsg__");
                    if (conn.getHandler() != null) conn.getHandler().onConnect(message.error, message.sessionId);
                } else {
                    this.lock.unlock();
                    traceEnd("__DispatchMsg__");
                }
            }
        } else if (event.type == EventType.Callback_OnSend.getCode()) {
            if (event.payload instanceof SendEvent) {
                SendEvent message = (SendEvent) event.payload;
                if (this.getListener() != null) {
                    this.getListener().onClose(message.error, message.sessionId);
                }
                this.lock.lock();
                traceBegin("__DispatchMsg__");
                RudpSession conn = this.connectionsById.get((int)message.sessionId);
                if (conn != null) {
                    lock.unlock();
                    traceEnd("__DispatchMsg__");
                    if (conn.getHandler() != null) conn.getHandler().onClose(message.error, message.sessionId);
                } else {
                    lock.unlock();
                    traceEnd("__DispatchMsg__");
                }
            }
        } else if (event.type == EventType.Callback_OnRecv.getCode()) {
            if (event.payload instanceof Report) {
                Report message = (Report) event.payload;
                handleUserRecvData(message.error, message.sessionId, message.message, message.userContext, message.userTag);
            }
        } else if (event.type == EventType.Callback_OnRecvNotice.getCode()) {
            if (event.payload instanceof TimerEvent) {
                TimerEvent message = (TimerEvent) event.payload;
                handleUserRecvNotice(message.error, message.sessionId);
            }
        } else {
            Assertions.assertTrue(false);
        }
    }

    @Override
    public boolean isActive() {
        return running;
    }

    /**
     * Returns the session's getDeliveryRate value under its lock; an unknown id trips the
     * assertion and yields 0.
     */
    public float getLossRate(long userId, Object a) {
        float result;
        lock.lock();
        traceBegin("__GetLossRateImp__");
        RudpSession conn = connectionsById.get((int) userId);
        if (conn != null) {
            conn.lock();
            traceBegin("__GetLossRateImp__ Rudp");
            lock.unlock();
            traceEnd("__GetLossRateImp__");
            result = conn.getDeliveryRate();
            conn.unlock();
            traceEnd("__GetLossRateImp__ Rudp");
        } else {
            lock.unlock();
            traceEnd("__GetLossRateImp__");
            Assertions.assertTrue(false);
            result = (float) 0;
        }
        return result;
    }
    /**
     * Fails for an unknown id, for a session with no endpoint, or when dst is not an Endpoint.
     */
    public boolean getSocketAddr(long userId, Object dst, int port) {
        boolean result;
        lock.lock();
        traceBegin("__GetSocketAddrImp__");
        RudpSession conn = this.connectionsById.get((int) userId);
        if (conn != null) {
            conn.lock();
            traceBegin("__GetSocketAddrImp__ Rudp");
            this.lock.unlock();
            traceEnd("__GetSocketAddrImp__");
            Endpoint key = conn.getTransport().getEndpoint();
            if (key != null && dst instanceof Endpoint) {
                ((Endpoint) dst).copyFrom(new Endpoint(key));
                result = true;
            } else {
                result = false;
            }
            conn.unlock();
            traceEnd("__GetSocketAddrImp__ Rudp");
        } else {
            this.lock.unlock();
            traceEnd("__GetSocketAddrImp__");
            Assertions.assertTrue(false);
            result = false;
        }
        return result;
    }
    /**
     * Passes data and param to the session's onTick under its lock; this returns true for any
     * known id, whatever onTick does.
     */
    public boolean getSocketParam(long userId, Object data, long param) {
        lock.lock();
        traceBegin("__GetSocketParamImp__");
        RudpSession rudpSession = connectionsById.get((int) userId);
        if (rudpSession != null) {
            rudpSession.lock();
            traceBegin("__GetSocketParamImp__ Rudp");
            this.lock.unlock();
            traceEnd("__GetSocketParamImp__");
            rudpSession.onTick(data, param);
            rudpSession.unlock();
            traceEnd("__GetSocketParamImp__ Rudp");
            return true;
        }
        lock.unlock();
        traceEnd("__GetSocketParamImp__");
        Assertions.assertTrue(false);
        return false;
    }


    /**
     * Delivers one received segment's user bytes (mtu minus header size, from index info.flags) to
     * the global listener, then stores payload and mode on the session and calls its handler.
     * advanceRecv runs last, after both deliveries, so the session moves its receive state only
     * once the data has been handed out.
     */
    protected void handleUserRecvData(ErrorCode code, long time, Options info, Object payload, long mode) {
        // Trigger 'Recv'
        int counts = info.mtu - Header.size();
        if (listener != null) {
            listener.onRecvData(code, time, info.payload, info.flags, counts);
        }
        lock.lock();
        traceBegin("__HandleUserRecvData__");
        RudpSession conn = connectionsById.get((int) time);
        if (conn == null) {
            lock.unlock();
            traceEnd("__HandleUserRecvData__");
            return;
        }
        conn.lock();
        traceBegin("__HandleUserRecvData__ Rudp");
        lock.unlock();
        traceEnd("__HandleUserRecvData__");
        conn.setUserContext(payload);
        conn.setUserTag(mode);
        if (conn.getHandler() != null) {
            conn.getHandler().onRecvData(code, time, info.payload, info.flags, counts);
        }
        conn.advanceRecv(info);
        conn.unlock();
        traceEnd("__HandleUserRecvData__ Rudp");
    }
    /**
     * Takes the session's readable buffer and offers it repeatedly to the global listener and the
     * session handler, then asks the session for the next buffer until takeRecvBuffer returns
     * null. The session is looked up again on each pass because it may be closed while the
     * handlers run unlocked.
     */
    protected void handleUserRecvNotice(ErrorCode status, long time) {
        boolean result = false;
        lock.lock();
        traceBegin("__HandleUserRecvNotice__");
        RudpSession conn = connectionsById.get((int) time);
        if (conn == null) {
            lock.unlock();
            traceEnd("__HandleUserRecvNotice__");
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }
        conn.lock();
        traceBegin("__HandleUserRecvNotice__ Rudp");
        lock.unlock();
        traceEnd("__HandleUserRecvNotice__");
        Cursor pkt = conn.takeReadable();
        if (pkt == null) {
            conn.unlock();
            traceEnd("__HandleUserRecvNotice__ Rudp");
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }
        conn.unlock();
        traceEnd("__HandleUserRecvNotice__ Rudp");
        while (!result) {
            Assertions.assertTrue(pkt.data != null);
            // Trigger 'Recv'
            if (listener != null) {
                // end is the read position and start the bytes left. Example: end 0, start 50, the
                // listener consumes 20, giving end 20 and start 30 for the session handler.
                long count = listener.onRecvData(status, time, pkt.data, (int) pkt.end, (int) pkt.start);
                // A handler may not claim more bytes than remain; otherwise start would go
                // negative.
                Assertions.assertTrue(pkt.start >= count);
                pkt.end = pkt.end + count;
                pkt.start = pkt.start - count;
            }
            if (conn.getHandler() != null) {
                long count = conn.getHandler().onRecvData(status, time, pkt.data, (int) pkt.end, (int) pkt.start);
                Assertions.assertTrue(pkt.start >= count);
                pkt.end = pkt.end + count;
                pkt.start = pkt.start - count;
            }

            lock.lock();
            traceBegin("__HandleUserRecvNotice__");
            conn = connectionsById.get((int) time);
            if (conn == null) {
                lock.unlock();
                traceEnd("__HandleUserRecvNotice__");
                // The session vanished during delivery, so the buffer is dropped and nothing is
                // handed back to it.
                pkt.data = null;
                logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
                return;
            }
            conn.lock();
            traceBegin("__HandleUserRecvNotice__ Rudp");
            lock.unlock();
            traceEnd("__HandleUserRecvNotice__");
            pkt = conn.takeRecvBuffer(pkt);
            if (pkt == null) {
                result = true;
            }
            conn.unlock();
            traceEnd("__HandleUserRecvNotice__ Rudp");
        }
    }

    /**
     * Allowed only for states up to and including ESTABLISHED in enum order; the flags go to the
     * session's requestRead.
     */
    public boolean postReceive(long userId, int flags) {
        lock.lock();
        traceBegin("__PostReceiveImp__");
        RudpSession rudpSession = connectionsById.get((int) userId);
        if (rudpSession == null) {
            lock.unlock();
            traceEnd("__PostReceiveImp__");
            return false;
        }
        rudpSession.lock();
        traceBegin("__PostReceiveImp__ Rudp");
        lock.unlock();
        traceEnd("__PostReceiveImp__");
        if (rudpSession.getState().ordinal() > SS_ESTABLISHED.ordinal()) {
            rudpSession.unlock();
            traceEnd("__PostReceiveImp__ Rudp");
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        boolean result = rudpSession.requestRead(flags);
        rudpSession.unlock();
        traceEnd("__PostReceiveImp__ Rudp");
        return result;
    }


    /**
     * Mirror of addTimer: builds the same packed id, so arguments must match the ones used to
     * schedule.
     */
    public boolean cancelTimer(long sessionId, long eventKind) {
        if (!(eventKind < EventKind.RUDP_EVENT_BASE.ordinal())) {
            Assertions.assertTrue(false);
            return false;
        }
        return scheduler.cancel(sessionId + (eventKind << 24));
    }

    /**
     * Mirror of postEvent: adds the same RUDP_EVENT_BASE offset before packing, so the caller
     * passes the user kind it posted.
     */
    public boolean cancelEvent(long sessionId, long eventKind) {
        if (sessionId == -1) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        if (eventKind < RudpConfig.USER_EVENT_LIMIT) {
            return scheduler.cancel(sessionId + ((eventKind + EventKind.RUDP_EVENT_BASE.ordinal()) << 24));
        }
        logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
        return false;
    }

    public boolean cancelUnrecv(long sessionId) {
        if (sessionId == -1) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        return cancelTimer(sessionId, EventKind.RUDP_EVENT_UNRECV.ordinal());
    }

    public boolean cancelUnsend(long sessionId) {
        if (sessionId == -1) {
            logError(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getMethodName(), Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }
        return cancelTimer(sessionId, EventKind.RUDP_EVENT_UNSEND.ordinal());
    }

    @Override
    public boolean start() {
        return startThreads(listener);
    }

    @Override
    public boolean stop() {
        return stopThreads();
    }

    /**
     * Scans upward from idCounter, wrapping at 65536, for the first id not in connectionsById, and
     * leaves idCounter just past it. stop is the value before the start, so a full lap ends with
     * -1. Example: idCounter 5 with every id taken scans 5..65535, wraps to 0 and gives up at 4.
     * The caller must hold the manager lock, since the table is read and idCounter is changed.
     */
    private long nextId() {
        long stop = (idCounter - 1) % 65536;
        long result;
        while (true) {
            idCounter = idCounter % 65536;
            // Reached only when the last call failed and left idCounter at -1; unless stop is also
            // -1, the scan restarts from 0.
            if (idCounter == -1) {
                if (idCounter == stop) {
                    idCounter = -1;
                    return -1;
                }
                idCounter++;
            }
            idCounter = idCounter % 65536;
            if (!this.connectionsById.containsKey((int) idCounter)) {
                result = idCounter;
                idCounter = (idCounter + 1) % 65536;
                break;
            }
            // Compares before incrementing, so the stop id itself is tested before the lap is
            // declared full.
            if (stop == idCounter++) {
                result = -1;
                break;
            }
        }
        Assertions.assertTrue(result != -1);
        return result;
    }

    public static String boolToString(boolean b) {
        return b ? "true" : "false";
    }

    /* Logging.*/
    public void logf(String format, Object... values) {

    }

    /*
    Add Trace
     */
    public void traceBegin(String tag) {
    }

    /**
     * Like traceBegin, empty, so the begin/end pairs around each lock have no runtime effect.
     */
    public void traceEnd(String tag) {
    }
}
