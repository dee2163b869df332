/*
 * Coordinates one peer channel that races a TCP transport against either the shared UDP owner or a
 * reliable-UDP transport, keeping whichever connects first and closing the other. Setup runs init,
 * then connect, which arms the timeout and puts the transports into CONNECT. tryComplete starts
 * the real attempts only after both onTcpReady and onPeerInfo have arrived. Transport callbacks
 * return through the inner listeners: success is reported to the service and failures flow into
 * handleEvent. tick counts down the timers array in 100 ms units, driving retries of the UDP
 * notify request and the overall connect timeout.
 */
package app.transport.udp;

import java.util.Arrays;
import app.logging.Assertions;
import app.net.channel.EventResult;
import net.p2p.tunnel.ChannelId;
import net.p2p.tunnel.ChannelState;
import net.p2p.tunnel.P2pErrorCode;
import net.p2p.tunnel.SessionKey;

public class SgChannel extends StatefulChannel {
    public static final String TAG = "SGChannel";

    public String peerName = null;
    public String localName = null;
    /**
     * Defaults to the plain UDP type; any other value makes connect, disconnect and the listeners
     * use the reliable-UDP transport instead of the shared UDP owner.
     */
    public short channelType = (short) ChannelId.CHANNEL_UDP.getValue();
    public Object userData = null;
    /**
     * Opaque value copied into both transports and handed back to the service with every result
     * callback; unlike connectTimeout, it is never counted down here.
     */
    public long timeout = 0L;
    /**
     * Both flags must be true before tryComplete runs; onTcpReady sets started and onPeerInfo sets
     * peerInfoReceived, in either order.
     */
    public boolean peerInfoReceived = false;
    public boolean started = false;
    public P2PService service = null;
    public UdpTransport udpOwner = null;
    public TransportTcp tcpTransport = null;
    public TransportRudp rudpTransport = null;
    public RudpListener rudpListener = null;
    public TcpListener tcpListener = null;
    /**
     * Channel timeout in ticks, 750 by default (75 s); it is read only when the timeout timer is
     * armed, so a change takes effect at the next connect.
     */
    public long connectTimeout = 0L;
    /**
     * Remaining ticks per TimerType, indexed by ordinal; zero means the timer is disarmed.
     */
    public long[] timers = null;

    public SgChannel(P2PService service, UdpTransport udpOwner) {
        this.service = service;
        this.udpOwner = udpOwner;
        this.rudpTransport = new TransportRudp(service);
        this.tcpTransport = new TransportTcp(service);
        this.rudpListener = new RudpListener();
        this.tcpListener = new TcpListener();
        this.rudpTransport.setListener(this.rudpListener);
        this.tcpTransport.setListener(this.tcpListener);
        // TIMER_NUM is a count marker, so the array gets one slot per real timer (two).
        this.timers = new long[TimerType.TIMER_NUM.ordinal()];
        Arrays.fill(this.timers, 0L);
        this.peerInfoReceived = false;
        this.started = false;
        this.connectTimeout = defaultConnectTimeout();
        this.state = ChannelState.CHANNEL_INIT;
    }

    /**
     * Keeps the channel's and both transports' copies of timeout in step; always returns true.
     */
    public boolean setTimeout(long timeout) {
        this.timeout = timeout;
        this.rudpTransport.timeout = timeout;
        this.tcpTransport.timeout = timeout;
        return true;
    }

    public boolean setUserData(Object userData) {
        this.userData = userData;
        this.rudpTransport.userData = userData;
        this.tcpTransport.userData = userData;
        return true;
    }

    public void setConnectTimeout(long timeout) {
        this.connectTimeout = timeout;
    }

    /**
     * Shuts down both transports without touching the channel state or timers, unlike disconnect.
     */
    public void stopTransports() {
        this.tcpTransport.close();
        this.rudpTransport.disconnect();
    }

    /**
     * Gives the same first count keys to the UDP owner as connect targets and to the TCP transport
     * as addresses to try.
     */
    public void sendPackets(SessionKey[] keys, int count) {
        this.udpOwner.addConnectAddrs(keys, count);
        this.tcpTransport.addAddresses(keys, count);
    }

    public void connect() {
        // Only an idle owner (INIT or DISCONNECTED) is moved to CONNECT; an owner already further
        // along keeps its state.
        if (this.udpOwner.state == ChannelState.CHANNEL_INIT || this.udpOwner.state == ChannelState.CHANNEL_DISCONNECTED) {
            this.udpOwner.setState("TransportUdp", ChannelState.CHANNEL_CONNECT);
        }
        setState("Channel", ChannelState.CHANNEL_CONNECT);
        // The timeout is armed here, so its countdown covers the wait for onTcpReady and
        // onPeerInfo as well as the attempts themselves.
        setTimer(TimerType.TIMER_CHANNEL_TIMEOUT, true);
        this.tcpTransport.setState("TransportTcp", ChannelState.CHANNEL_CONNECT);
        // A plain UDP channel never uses the reliable-UDP transport, so that transport stays out
        // of CONNECT.
        if (this.channelType != ChannelId.CHANNEL_UDP.getValue()) {
            this.rudpTransport.setState("TransportRudp", ChannelState.CHANNEL_CONNECT);
        }
    }

    public void disconnect() {
        this.tcpTransport.close();
        if (this.channelType != ChannelId.CHANNEL_UDP.getValue()) {
            this.rudpTransport.disconnect();
        }
        // Skipped when the channel is already DISCONNECTED, so repeated calls do not repeat the
        // transition.
        if (this.state != ChannelState.CHANNEL_DISCONNECTED) {
            setState("Channel", ChannelState.CHANNEL_DISCONNECTED);
        }
        // Both timers are cleared so no later tick fires onTimer for a closed channel.
        setTimer(TimerType.TIMER_CHANNEL_TIMEOUT, false);
        setTimer(TimerType.TIMER_UDP_NOTIFY, false);
    }

    /**
     * Loads a timer with its full tick count when enabled (15 ticks for UDP notify, connectTimeout
     * for the channel timeout) or zero to disarm it; TIMER_NUM is not a timer and trips the
     * assertion.
     */
    protected void setTimer(TimerType type, boolean enabled) {
        switch (type) {
            case TIMER_UDP_NOTIFY:
                this.timers[type.ordinal()] = enabled ? udpNotifyTimeout() : 0L;
                break;
            case TIMER_CHANNEL_TIMEOUT:
                this.timers[type.ordinal()] = enabled ? this.connectTimeout : 0L;
                break;
            default:
                Assertions.assertTrue(false);
                break;
        }
    }

    /**
     * Unlike setTimeout and setUserData, updates only the channel's own fields and leaves the
     * transports' copies unchanged.
     */
    public boolean setUserDataAndTimeout(Object userData, long timeout) {
        this.userData = userData;
        this.timeout = timeout;
        return true;
    }

    /**
     * Copies names, channel type, user data and timeout into the channel and into both transports,
     * which keep their own fields; run it before connect, since connect and the listeners branch
     * on channelType.
     */
    public void init(String localName, String peerName, short channelType, Object userData, long timeout) {
        this.localName = localName;
        this.peerName = peerName;
        this.channelType = channelType;
        this.userData = userData;
        this.timeout = timeout;
        this.rudpTransport.remoteId = localName;
        this.rudpTransport.localId = peerName;
        this.rudpTransport.channel = channelType;
        this.rudpTransport.userData = userData;
        this.rudpTransport.timeout = timeout;
        this.tcpTransport.remoteId = localName;
        this.tcpTransport.localId = peerName;
        this.tcpTransport.channel = channelType;
        this.tcpTransport.userData = userData;
        this.tcpTransport.timeout = timeout;
        logInfo("ch init peer={0} ChannelId={1}", peerName, Short.valueOf(channelType));
    }

    /**
     * Runs once both readiness flags are set. The state check lets only the first call move
     * CONNECT to CONNECTING, so a repeated call still asks the owner to start but launches no
     * second TCP attempt.
     */
    public void tryComplete() {
        this.udpOwner.startConnecting();
        if (this.state == ChannelState.CHANNEL_CONNECT) {
            setState("Channel", ChannelState.CHANNEL_CONNECTING);
            // TCP is always attempted; UDP or reliable UDP is tried immediately only if the shared
            // owner is already CONNECTED.
            this.tcpTransport.connect(this.service.getUserData());
            if (this.udpOwner.state == ChannelState.CHANNEL_CONNECTED) {
                tryUdp();
            }
        }
    }

    /**
     * Acts on a transport error only when no path is still in progress, meaning none lies between
     * CONNECT and CONNECTED in ChannelState order; for example, a TCP failure while UDP is still
     * trying is ignored.
     */
    public void handleEvent(P2pErrorCode error) {
        if (this.tcpTransport.state.ordinal() >= ChannelState.CHANNEL_CONNECT.ordinal()
                && this.tcpTransport.state.ordinal() <= ChannelState.CHANNEL_CONNECTED.ordinal()) {
            return;
        }
        // For a plain UDP channel the second path is the shared owner; otherwise it is the
        // reliable-UDP transport.
        if (this.channelType == ChannelId.CHANNEL_UDP.getValue()) {
            if (this.udpOwner.state.ordinal() >= ChannelState.CHANNEL_CONNECT.ordinal()
                    && this.udpOwner.state.ordinal() <= ChannelState.CHANNEL_CONNECTED.ordinal()) {
                return;
            }
        } else if (this.rudpTransport.state.ordinal() >= ChannelState.CHANNEL_CONNECT.ordinal()
                && this.rudpTransport.state.ordinal() <= ChannelState.CHANNEL_CONNECTED.ordinal()) {
            return;
        }

        // Routes by channel state: before CONNECTING the error is only logged; while connecting it
        // goes to peers; once CONNECTED it goes to keyToSocket; any later state is logged.
        if (this.state.ordinal() < ChannelState.CHANNEL_CONNECTING.ordinal()) {
            logError("OnError", "SGChannel", Thread.currentThread().getStackTrace()[1].getLineNumber());
        } else if (this.state.ordinal() < ChannelState.CHANNEL_CONNECTED.ordinal()) {
            // resultFromCode maps the error's code to a result, so code 2 becomes TIMEOUT.
            this.service.enqueueConnect(resultFromCode(error.getValue()), this.peerName, this.channelType, this.userData, this.timeout);
        } else if (this.state == ChannelState.CHANNEL_CONNECTED) {
            this.service.enqueueError(resultFromCode(error.getValue()), this.peerName, this.channelType, this.userData, this.timeout);
        } else {
            logError("OnError", "SGChannel", Thread.currentThread().getStackTrace()[1].getLineNumber());
        }
        // Only the state changes here; the transports and timers are left as they are.
        if (this.state != ChannelState.CHANNEL_DISCONNECTED) {
            setState("Channel", ChannelState.CHANNEL_DISCONNECTED);
        }
    }

    /**
     * Marks TCP ready and completes the connection if peer info has already arrived.
     */
    public void onTcpReady() {
        this.started = true;
        if (this.peerInfoReceived && 1 != 0) {
            tryComplete();
        }
    }

    /**
     * Mirrors onTcpReady: records peer info and completes only if TCP was already ready; status is
     * used only for the log.
     */
    public void onPeerInfo(int status) {
        logInfo("OnPeerInfoRecevied status={0}\n", stateName(status));
        this.peerInfoReceived = true;
        if (1 != 0 && this.started) {
            tryComplete();
        }
    }

    /**
     * Each call is one tick: every armed timer drops by one and fires onTimer when it reaches
     * zero, so an armed UDP notify timer of 15 fires on the 15th call. The TCP transport gets its
     * own tick afterwards.
     */
    public void tick() {
        for (int i = 0; i < TimerType.TIMER_NUM.ordinal(); i++) {
            if (this.timers[i] > 0L) {
                long[] arr = this.timers;
                arr[i]--;
                // onTimer may re-arm this slot, so the next tick sees the reloaded count.
                if (arr[i] == 0L) {
                    onTimer(i);
                }
            }
        }
        this.tcpTransport.tick();
    }

    /**
     * A UDP notify expiry resends the request and re-arms itself while still in CONNECTING_UDP,
     * repeating every 15 ticks until onUdpReady or the channel timeout ends it.
     */
    protected void onTimer(int index) {
        if (index == TimerType.TIMER_UDP_NOTIFY.ordinal()) {
            if (this.state == ChannelState.CHANNEL_CONNECTING_UDP) {
                Assertions.assertTrue(this.localName.compareToIgnoreCase(this.peerName) < 0);
                setTimer(TimerType.TIMER_UDP_NOTIFY, true);
                this.udpOwner.sendUdpNotifyReq();
            }
        } else if (index == TimerType.TIMER_CHANNEL_TIMEOUT.ordinal()) {
            // A channel timeout reports TIMEOUT through peers while still connecting, or through
            // keyToSocket once connected, and then always disconnects.
            if (this.state.ordinal() >= ChannelState.CHANNEL_CONNECT.ordinal() && this.state.ordinal() < ChannelState.CHANNEL_CONNECTED.ordinal()) {
                this.service.enqueueConnect(EventResult.TIMEOUT, this.peerName, this.channelType, this.userData, this.timeout);
            } else if (this.state == ChannelState.CHANNEL_CONNECTED) {
                this.service.enqueueError(EventResult.TIMEOUT, this.peerName, this.channelType, this.userData, this.timeout);
            }
            disconnect();
        } else {
            Assertions.assertTrue(false);
        }
    }

    // Only the side whose local name sorts lower drives the UDP notify handshake.
    protected void tryUdp() {
        // On the lower-named side TCP is closed at once, committing to UDP; the other side waits
        // for the notify in onUdpConnected.
        if (this.channelType == ChannelId.CHANNEL_UDP.getValue()) {
            if (this.state == ChannelState.CHANNEL_CONNECTING && this.localName.compareToIgnoreCase(this.peerName) < 0) {
                logInfo("[info] use udp connected!");
                setState("Channel", ChannelState.CHANNEL_CONNECTING_UDP);
                setTimer(TimerType.TIMER_UDP_NOTIFY, true);
                this.udpOwner.sendUdpNotifyReq();
                this.tcpTransport.close();
            }
        } else if (this.state == ChannelState.CHANNEL_CONNECTING && this.rudpTransport.state == ChannelState.CHANNEL_CONNECT) {
            logInfo("Rudp Connecting...");
            this.rudpTransport.connect();
        }
    }

    /**
     * Handles the peer's notify request on the higher-named side: the first request while
     * CONNECTING completes the channel over the shared owner, and later ones only get a reply.
     */
    protected void onUdpConnected() {
        Assertions.assertTrue(this.channelType == ChannelId.CHANNEL_UDP.getValue());
        // peerName sorting lower marks this side as the waiting one; for example, local "b" with
        // peer "a" qualifies.
        if (this.state == ChannelState.CHANNEL_CONNECTING && this.peerName.compareToIgnoreCase(this.localName) < 0) {
            P2PService.log("use udp");
            setState("Channel", ChannelState.CHANNEL_CONNECTED);
            setTimer(TimerType.TIMER_UDP_NOTIFY, false);
            setTimer(TimerType.TIMER_CHANNEL_TIMEOUT, false);
            this.service.onUdpConnected(this.udpOwner, this.userData, this.timeout);
            this.tcpTransport.close();
        }
        // Replies in any state from CONNECTING to CONNECTED in ChannelState order, so a retried
        // request from the peer is answered again.
        if (this.state.ordinal() >= ChannelState.CHANNEL_CONNECTING.ordinal() && this.state.ordinal() <= ChannelState.CHANNEL_CONNECTED.ordinal()) {
            this.udpOwner.sendUdpNotifyRsp();
        }
    }

    /**
     * Completes the lower-named side when the peer answers its notify; the state check ignores
     * answers that arrive after the channel has connected.
     */
    protected void onUdpReady() {
        Assertions.assertTrue(this.channelType == ChannelId.CHANNEL_UDP.getValue());
        if (this.state == ChannelState.CHANNEL_CONNECTING_UDP && this.localName.compareToIgnoreCase(this.peerName) < 0) {
            logInfo("use udp");
            setState("Channel", ChannelState.CHANNEL_CONNECTED);
            setTimer(TimerType.TIMER_UDP_NOTIFY, false);
            setTimer(TimerType.TIMER_CHANNEL_TIMEOUT, false);
            this.service.onUdpConnected(this.udpOwner, this.userData, this.timeout);
            this.tcpTransport.close();
        }
    }

    /**
     * Any unknown code, including negatives, falls through to FAIL.
     */
    public static EventResult resultFromCode(int code) {
        switch (code) {
            case 0:
                return EventResult.SUCCESS;
            case 1:
                return EventResult.FAIL;
            case 2:
                return EventResult.TIMEOUT;
            default:
                return EventResult.FAIL;
        }
    }

    /**
     * Turns a ChannelState ordinal into a short name for logs; an unknown ordinal trips the
     * assertion and yields null.
     */
    public static String stateName(int code) {
        if (code == ChannelState.CHANNEL_INIT.ordinal()) {
            return "INIT";
        }
        if (code == ChannelState.CHANNEL_CONNECT.ordinal()) {
            return "CONNECT";
        }
        if (code == ChannelState.CHANNEL_CONNECTING.ordinal()) {
            return "CONNECTING";
        }
        if (code == ChannelState.CHANNEL_CONNECTING_UDP.ordinal()) {
            return "CONNECTING_UDP";
        }
        if (code == ChannelState.CHANNEL_CONNECTED.ordinal()) {
            return "CONNECTED";
        }
        if (code == ChannelState.CHANNEL_DISCONNECTED.ordinal()) {
            return "DISCONNECTED";
        }
        if (code == ChannelState.CHANNEL_NULL.ordinal()) {
            return "NULL";
        }
        Assertions.assertTrue(false);
        return null;
    }

    // Converts milliseconds into 100 ms timer ticks, rounding up.
    public static long ticksFor(long milliseconds) {
        // For example, 1500 ms gives (100 + 1500 - 1) / 100 = 15 ticks, 150 ms gives 2, and 0 ms
        // gives 0, which tick treats as disarmed.
        long tickDuration = 100L;
        return (tickDuration + milliseconds - 1L) / tickDuration;
    }

    public static long defaultConnectTimeout() {
        // 75000 ms becomes 750 ticks.
        return ticksFor(75000L);
    }

    public static long udpNotifyTimeout() {
        // 1500 ms becomes 15 ticks, the interval between notify retries.
        return ticksFor(1500L);
    }

    /**
     * Receives reliable-UDP results; used only for channel types other than plain UDP.
     */
    public class RudpListener extends EmptyTransportListener {
        @Override
        public void onConnected() {
            Assertions.assertTrue(SgChannel.this.channelType != ChannelId.CHANNEL_UDP.getValue());
            // Only a channel still CONNECTING accepts the result, so a late success after TCP has
            // won or after a timeout is dropped.
            if (SgChannel.this.state == ChannelState.CHANNEL_CONNECTING) {
                P2PService.log("use rudp");
                SgChannel.this.setState("Channel_TransportRudp", ChannelState.CHANNEL_CONNECTED);
                SgChannel.this.setTimer(TimerType.TIMER_CHANNEL_TIMEOUT, false);
                // Closing TCP and disarming the timeout leave reliable UDP as the only path.
                SgChannel.this.tcpTransport.close();
                SgChannel owner = SgChannel.this;
                owner.logInfo("OnP2PConnect peer={0} ch={1} e={2}({3}) l={4}\n", owner.peerName, Short.valueOf(SgChannel.this.channelType),
                        EventResult.SUCCESS, StatusNames.resultName(EventResult.SUCCESS), Long.valueOf(SgChannel.this.timeout));
                SgChannel.this.service.enqueueConnect(EventResult.SUCCESS, SgChannel.this.peerName, SgChannel.this.channelType, SgChannel.this.userData, SgChannel.this.timeout);
            }
        }

        @Override
        public void onError(P2pErrorCode error) {
            // Errors from both transports share handleEvent, which stays silent while the other
            // path is still in progress.
            SgChannel.this.handleEvent(error);
        }
    }

    /**
     * Receives TCP results and accepts success in CONNECT as well as CONNECTING.
     */
    public class TcpListener extends EmptyTcpListener {
        @Override
        public void onConnected() {
            if (SgChannel.this.channelType != ChannelId.CHANNEL_UDP.getValue()) {
                if (SgChannel.this.state == ChannelState.CHANNEL_CONNECT || SgChannel.this.state == ChannelState.CHANNEL_CONNECTING) {
                    SgChannel.this.logInfo("use tcp");
                    SgChannel.this.setState("Channel_TransportTcp", ChannelState.CHANNEL_CONNECTED);
                    SgChannel.this.setTimer(TimerType.TIMER_CHANNEL_TIMEOUT, false);
                    // TCP won, so the reliable-UDP attempt is dropped; the success is queued to
                    // the service rather than reported through peers.
                    SgChannel.this.rudpTransport.disconnect();
                    SgChannel.this.service.enqueueConnectTcp(EventResult.SUCCESS, SgChannel.this.peerName, SgChannel.this.channelType, SgChannel.this.userData, SgChannel.this.timeout);
                }
            } else if (SgChannel.this.state == ChannelState.CHANNEL_CONNECT || SgChannel.this.state == ChannelState.CHANNEL_CONNECTING) {
                SgChannel.this.logInfo("use t");
                SgChannel.this.setState("Channel_TransportTcp", ChannelState.CHANNEL_CONNECTED);
                SgChannel.this.setTimer(TimerType.TIMER_CHANNEL_TIMEOUT, false);
                SgChannel.this.service.enqueueConnectTcp(EventResult.SUCCESS, SgChannel.this.peerName, SgChannel.this.channelType, SgChannel.this.userData, SgChannel.this.timeout);
            }
        }

        @Override
        public void onError(P2pErrorCode error) {
            SgChannel.this.handleEvent(error);
        }
    }

    /**
     * TIMER_NUM only sizes the timers array and is never armed.
     */
    public enum TimerType {
        TIMER_UDP_NOTIFY,
        TIMER_CHANNEL_TIMEOUT,
        TIMER_NUM
    }
}
