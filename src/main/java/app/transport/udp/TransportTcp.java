/*
 * Opens a TCP path to a peer by dialing several candidate addresses at once and completing on the
 * socket that first finishes a SYN/KEEPALIVE exchange. connect() arms two tick-count timers,
 * tick() counts them down, and onTimer dials addresses, tracking each socket in pendingSockets.
 * When a socket connects it sends a SYN and posts a 2-byte receive, and onTcpRecv checks the
 * peer's SYN. The peer whose remoteId sorts before its localId answers with a KEEPALIVE while the
 * other waits for it, after which both register the socket with the client, set CHANNEL_CONNECTED
 * and call onConnected. onFailure swallows per-socket failures until no pending socket remains.
 */
package app.transport.udp;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import app.logging.Assertions;
import app.net.channel.IChannel;
import app.net.transport.SocketState;
import net.beltelor.core.wire.Endpoint;
import net.p2p.tunnel.ChannelId;
import net.p2p.tunnel.ChannelState;
import net.p2p.tunnel.P2pErrorCode;
import net.p2p.tunnel.PeerInfoPacket;
import net.p2p.tunnel.SessionKey;
import net.p2p.tunnel.SocketKey;
import net.p2p.tunnel.SocketType;
import net.p2p.tunnel.TcpErrorCode;
import net.p2p.tunnel.TcpPduType;
import net.p2p.tunnel.ValueHolder;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransportTcp extends StatefulChannel{
    public enum TcpTimer{
        TIMER_TCP_RELAY,
        TIMER_TCP_DIRECT,
        TIMER_NUM
    }

    public static final String TAG = "SGTransportTcp";
    public String localId = null;
    public String remoteId = null;
    /**
     * Compared against the channel field of an incoming SYN, and the UDP value chooses a different
     * receive setup after the handshake.
     */
    public short channel = (short)ChannelId.CHANNEL_UDP.getValue();
    public Object userData = null;
    public long timeout = 0;
    public List<Endpoint> localAddresses = null;
    /**
     * Relay candidates. addAddresses fills the list, and the relay timer dials one socket per
     * entry.
     */
    public List<SessionKey> addresses = null;
    /**
     * Each candidate socket is mapped to itself, so the map works as a set of sockets this
     * transport still owns; onFailure stays silent while it is non-empty.
     */
    public HashMap<IChannel, IChannel> pendingSockets = null;
    public long timeoutTick = 0;
    /**
     * Remaining ticks for each TcpTimer, indexed by ordinal; 0 means disarmed.
     */
    public long[] timers = null;
    public int retryCount = 0;

    public P2PService client = null;
    /**
     * Null until setListener is called, and failures and success call it without a null check.
     */
    public EmptyTcpListener listener = null;

    public TransportTcp(P2PService client) {
        this.client = client;
        this.state = ChannelState.CHANNEL_INIT;
        // TIMER_NUM only counts the entries, so the array has one slot each for RELAY and DIRECT.
        timers = new long[TcpTimer.TIMER_NUM.ordinal()];
        Arrays.fill(timers, 0);
        localAddresses = new ArrayList<Endpoint>();
        addresses = new ArrayList<SessionKey>();
        pendingSockets = new HashMap<IChannel, IChannel>();
    }

    /**
     * offset is used as a count: entries 0..offset-1 are examined. Only entries whose port equals
     * 1 are kept, and each is skipped if an equal SessionKey is already listed, so repeats within
     * addrs are dropped too.
     */
    public void addAddresses(final SessionKey[] addrs, final int offset){
        for (int i = 0; i < offset; ++i) {
            if (addrs[i].port == 1) {
                boolean added = true;
                for (int j=0; j<addresses.size(); ++j) {
                    if (addresses.get(j).equals(addrs[i])) {
                        added = false;
                        break;
                    }
                }
                if(added) {
                    addresses.add(addrs[i]);
                }
            }
        }
    }
    /**
     * Removes the socket from the pending set first, so a following onFailure counts it as gone,
     * and then closes both its socket and its transport on the client.
     */
    public void removeSocket(final IChannel handle) {
        pendingSockets.remove(handle);
        client.closeSocket(handle);
        client.closeTransport(handle);
    }
    /**
     * lpData is not used. Both timers start at the client's TCP timeout tick count, so dialing
     * begins only once tick() has run that many times.
     */
    public void connect(final Object lpData) {
        setState("TransportTcp", ChannelState.CHANNEL_CONNECTING);
        setTimer(TcpTimer.TIMER_TCP_RELAY, true);
        setTimer(TcpTimer.TIMER_TCP_DIRECT, true);
    }
    /**
     * The first close disarms both timers. A repeated close expects the pending set to be empty
     * already.
     */
    public void close() {
        if (state != ChannelState.CHANNEL_DISCONNECTED) {
            setState("TransportTcp", ChannelState.CHANNEL_DISCONNECTED);
            setTimer(TcpTimer.TIMER_TCP_RELAY, false);
            setTimer(TcpTimer.TIMER_TCP_DIRECT, false);
        } else {
            Assertions.check(pendingSockets.size() == 0);
        }

        // 关闭所有等待连接中的socket
        for (final Map.Entry<IChannel, IChannel> entry : pendingSockets.entrySet()) {
            final IChannel fd = entry.getValue();
            client.closeSocket(fd);
        }
        // Pending sockets get only closeSocket here, not the closeTransport call that removeSocket
        // makes.
        pendingSockets.clear();
    }
    /**
     * Arming sets the slot to getTcpTimeoutTicks() and disarming sets it to 0; both timers use the
     * same tick count.
     */
    public void setTimer(TcpTimer timer, boolean start) {
        switch (timer) {
            case TIMER_TCP_RELAY:
                timers[timer.ordinal()] = start ? UdpTransport.synTicks() : 0;
                break;
            case TIMER_TCP_DIRECT:
                timers[timer.ordinal()] = start ? UdpTransport.synTicks() : 0;
                break;
            default:
                Assertions.check(false);
        }
    }
    /**
     * Per-socket failures are ignored while other candidates are still pending, so one bad address
     * does not fail the transport. Only with an empty pending set is the failure acted on.
     */
    public void onFailure(final P2pErrorCode error) {
        if (pendingSockets.size() > 0) {
            return;
        }

        // The listener hears about the failure only from CONNECTING or CONNECTED. From any other
        // live state the transport just logs and disconnects, and from DISCONNECTED nothing
        // happens.
        if (state == ChannelState.CHANNEL_CONNECTING || state == ChannelState.CHANNEL_CONNECTED) {
            setState("TransportTcp", ChannelState.CHANNEL_DISCONNECTED);
            listener.onError(error);
        } else {
            if (state != ChannelState.CHANNEL_DISCONNECTED) {
                logError("OnError", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                setState("TransportTcp", ChannelState.CHANNEL_DISCONNECTED);
            }
        }
    }
    /**
     * Called for an outgoing socket that this transport dialed, which must already be pending.
     */
    public void onTcpConnect(final P2pErrorCode error, final IChannel handle, final Object lpBuf, final long uLen) {
        Assertions.check(pendingSockets.containsKey(handle));

        if (error != P2pErrorCode.P2P_E_SUCCESS) {
            log("OnTcpConnect h={0} e={1}\n", handle, error.ordinal());
            removeSocket(handle);
            onFailure(error);
            return;
        }

        if (state == ChannelState.CHANNEL_CONNECTING) {
            // The SYN is sent before the receive is posted. The 2 bytes requested match the length
            // short that onTcpRecv reads first.
            sendSyn(handle);

            if (!client.isChannelEnabled(handle, 2)) {
                logError("OnTcpConnect", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                log("P2P_E_UNKNOWN OnTcpConnect sock={0} nError={1} PostReceive false\n", handle, error.ordinal());
                onFailure(P2pErrorCode.P2P_E_UNKNOWN);
            }
        } else {
            logError("OnTcpConnect", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
            log("P2P_E_UNKNOWN OnTcpConnect sock={0} nError={1} status={2}\n", handle, error.ordinal(), state.ordinal());
            onFailure(P2pErrorCode.P2P_E_UNKNOWN);
        }
    }
    /**
     * Events for sockets no longer pending are logged and dropped. A real error removes the
     * socket, then reports through onFailure.
     */
    public void onTcpError(final P2pErrorCode error, final IChannel handle, final SocketState state, final Object lpBuf, final long uLen) {
        if (!pendingSockets.containsKey(handle)) {
            logError("OnTcpError", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
            return ;
        }

        if (error != P2pErrorCode.P2P_E_SUCCESS) {
            log("OnTcpError h={0} e={1}\n", handle, error.ordinal());
            removeSocket(handle);
            onFailure(error);
        }
    }
    /**
     * Parses one framed PDU: a length short, a type short, then the body. A SYN_REQ is checked
     * against this transport's channel and ids, then either completes the connection on the
     * higher-id side or falls through to post a receive for the peer's KEEPALIVE. A KEEPALIVE
     * completes the connection on the lower-id side.
     */
    public void onTcpRecv(final P2pErrorCode error, final IChannel handle, final byte[] lpData, final long uLen, final Object memhandle, final long uMaxLen) {
        if (error != P2pErrorCode.P2P_E_SUCCESS) {
            removeSocket(handle);
            onFailure(error);
            return;
        }
        final WireBuffer buffer = new WireBuffer(lpData, 0, lpData.length, true);
        final long headLen = buffer.readShortAsInt();
        // If the header announces more bytes than arrived, a receive for headLen bytes is posted
        // and parsing waits for that delivery.
        if (headLen > uLen) {
            if (!client.isChannelEnabled(handle, headLen)) {
                logError("OnTcpRecv", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                log("P2P_E_UNKNOWN OnTcpRecv sock={0} nError={1} PostReceive flase\n", handle, error.ordinal());
                onFailure(P2pErrorCode.P2P_E_UNKNOWN);
            }
            return;
        }

        final short packetType = buffer.readShortValue();
        if (packetType == TcpPduType.TCP_PDU_SYN_REQ.ordinal()) {
            log("syn\n");
            final PeerInfoPacket syn = new PeerInfoPacket();
            syn.read(buffer);
            // The peer's SYN has userId set to its remoteId and token set to its localId, so a
            // matching SYN carries this side's localId and remoteId in that order.
            if (syn.flags != this.channel || syn.userId == null || syn.token == null
                    || syn.userId.compareToIgnoreCase(this.localId) != 0 || syn.token.compareToIgnoreCase(this.remoteId) != 0) {
                log("ch={0} src={1} dst={2}\n", syn.flags, syn.userId, syn.token);
                // An unknown socket is only closed; a pending one is removed and reported.
                if (pendingSockets.containsKey(handle)) {
                    removeSocket(handle);
                    onFailure(P2pErrorCode.P2P_E_UNKNOWN);
                } else {
                    client.closeSocket(handle);
                }
                return;
            }
            // The sender sets this field to the TCP_SUCCESS ordinal, so any other value fails the
            // transport.
            if (syn.timestamp != TcpErrorCode.TCP_SUCCESS.ordinal()) {
                logError("OnTcpRecv", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                log("P2P_E_UNKNOWN OnTcpRecv sock={0} syn.ulRet={1} \n", handle, syn.timestamp);
                onFailure(P2pErrorCode.P2P_E_UNKNOWN);
                return;
            }

            // A socket not in the pending set was accepted from the peer rather than dialed. The
            // client must hold a null entry for it, and it is adopted only while the state is
            // CHANNEL_CONNECT or CHANNEL_CONNECTING.
            if (!pendingSockets.containsKey(handle)) {
                if (client.tcpTransports.containsKey(handle)) {
                    Assertions.check(client.tcpTransports.get(handle) == null);
                } else {
                    Assertions.check(false);
                }

                if (state != ChannelState.CHANNEL_CONNECT && state != ChannelState.CHANNEL_CONNECTING) {
                    client.closeSocket(handle);
                    return;
                }

                // After adoption the socket is tracked like a dialed one, and a SYN is sent back
                // so the peer can run the same checks.
                client.tcpTransports.put(handle, this);
                pendingSockets.put(handle, handle);
                sendSyn(handle);
            }

            // Only the side whose remoteId sorts before its localId completes the connection on a
            // SYN. The other side falls through to the receive at the end and completes on the
            // KEEPALIVE.
            if (this.remoteId.compareToIgnoreCase(this.localId) < 0) {
                if (state != ChannelState.CHANNEL_CONNECT && state != ChannelState.CHANNEL_CONNECTING) {
                    logError("OnTcpRecv", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                    return ;
                }

                if (!this.remoteId.equalsIgnoreCase(this.localId)) {
                    log("ska\n");
                    final ByteBufferStream sbuffer = new ByteBufferStream();
                    sbuffer.reserveDefault();
                    // The first two bytes are left for the length short, then the KEEPALIVE type
                    // is written, and len covers both.
                    sbuffer.skip(2);
                    sbuffer.writeShortAsByte((short)TcpPduType.TCP_PDU_KEEPALIVE.ordinal());
                    final int len = sbuffer.getPosition();
                    client.sendPacket(handle, sbuffer.getBuffer(), len);
                }

                // The relay timer is disarmed so that onTimer no longer dials relay addresses for
                // this connection.
                setTimer(TcpTimer.TIMER_TCP_RELAY, false);
                for (final Map.Entry<IChannel, IChannel> entry : pendingSockets.entrySet()) {
                    final IChannel h = entry.getValue();
                    if (!h.equals(handle)) {
                        client.closeSocket(h);
                        client.closeTransport(h);
                    }
                }
                pendingSockets.clear();
                pendingSockets.put(handle, handle);

                // The client is given this socket as the TCP send path for the pair of localId and
                // channel.
                final SocketKey sockKey = new SocketKey();
                sockKey.socketType = SocketType.P2P_SOCKET_TCP_SEND;
                sockKey.holder = new ValueHolder<IChannel>(handle);
                client.getUdpTransport().hasChannel(2);
                client.registerKey(this.localId, this.channel, sockKey);

                // Other channels post a 0-byte receive. The UDP channel first configures the rudp
                // connection for localId and then posts the usual 2-byte header receive.
                if (this.channel != ChannelId.CHANNEL_UDP.getValue()) {
                    if (!client.isChannelEnabled(handle, 0)) {
                        this.setState("TransportTcp", ChannelState.CHANNEL_DISCONNECTED);
                        log("P2P_E_UNKNOWN TCP_PDU_KEEPALIVE sock={0} \n", handle);
                        listener.onError(P2pErrorCode.P2P_E_UNKNOWN);
                        return;
                    }
                } else {
                    client.getCurrentConnection().setChannelWindow(this.localId, (short) 3, 15000);
                    client.getCurrentConnection().bindChannel(this.localId, (short) 2, 75000);
                    if (!client.isChannelEnabled(handle, 2)) {
                        this.setState("TransportTcp", ChannelState.CHANNEL_DISCONNECTED);
                        log("P2P_E_UNKNOWN TCP_PDU_KEEPALIVE sock={0} \n", handle);
                        listener.onError(P2pErrorCode.P2P_E_UNKNOWN);
                        return;
                    }
                }

                // Reached only after every registration and receive step has succeeded. A failed
                // receive instead disconnects and reports P2P_E_UNKNOWN directly, bypassing
                // onFailure.
                setState("TransportTcp", ChannelState.CHANNEL_CONNECTED);
                listener.onConnected();
                return ;
            }
        } else if (packetType == TcpPduType.TCP_PDU_KEEPALIVE.ordinal()) {
            log("ka\n");
            Assertions.check(this.localId.compareToIgnoreCase(this.remoteId) < 0);
            if (state != ChannelState.CHANNEL_CONNECT && state != ChannelState.CHANNEL_CONNECTING) {
                logError("OnTcpRecv", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                return ;
            }

            if (this.remoteId.compareToIgnoreCase(this.localId) < 0) {
                log("ska\n");
                final ByteBufferStream sbuffer = new ByteBufferStream();
                sbuffer.reserveDefault();
                sbuffer.skip(2);
                sbuffer.writeShortAsByte((short)TcpPduType.TCP_PDU_KEEPALIVE.ordinal());
                final int len = sbuffer.getPosition();
                client.sendPacket(handle, sbuffer.getBuffer(), len);
            }

            setTimer(TcpTimer.TIMER_TCP_RELAY, false);
            for (final Map.Entry<IChannel, IChannel> entry : pendingSockets.entrySet()) {
                final IChannel h = entry.getValue();
                if (!h.equals(handle)) {
                    client.closeSocket(h);
                    client.closeTransport(h);
                }
            }
            pendingSockets.clear();
            pendingSockets.put(handle, handle);

            final SocketKey sockKey = new SocketKey();
            sockKey.socketType = SocketType.P2P_SOCKET_TCP_SEND;
            sockKey.holder = new ValueHolder<IChannel>(handle);
            client.getUdpTransport().hasChannel(2);
            client.registerKey(this.localId, this.channel, sockKey);

            if (this.channel != ChannelId.CHANNEL_UDP.getValue()) {
                if (!client.isChannelEnabled(handle, 0)) {
                    this.setState("TransportTcp", ChannelState.CHANNEL_DISCONNECTED);
                    log("P2P_E_UNKNOWN TCP_PDU_KEEPALIVE sock={0} \n", handle);
                    listener.onError(P2pErrorCode.P2P_E_UNKNOWN);
                    return;
                }
            } else {
                client.getCurrentConnection().setChannelWindow(this.localId, (short) 3, 15000);
                client.getCurrentConnection().bindChannel(this.localId, (short) 2, 75000);
                if (!client.isChannelEnabled(handle, 2)) {
                    this.setState("TransportTcp", ChannelState.CHANNEL_DISCONNECTED);
                    log("P2P_E_UNKNOWN TCP_PDU_KEEPALIVE sock={0} \n", handle);
                    listener.onError(P2pErrorCode.P2P_E_UNKNOWN);
                    return;
                }
            }

            setState("TransportTcp", ChannelState.CHANNEL_CONNECTED);
            listener.onConnected();
            return ;
        } else {
            Assertions.check(false);
        }

        // Reached after a SYN on the lower-id side or after an unknown type. It requests the next
        // 2-byte header so the KEEPALIVE can be read.
        if (!client.isChannelEnabled(handle, 2)) {
            removeSocket(handle);
            log("P2P_E_UNKNOWN OnTcpRecv catch sock={0} m_P2PClientRef.m_pSocketMgr->PostReceive false\n", handle);
            onFailure(P2pErrorCode.P2P_E_UNKNOWN);
        }
    }
    /**
     * A send failure removes the socket and reports through onFailure, which stays silent while
     * other candidates remain.
     */
    public void onTcpSend(final P2pErrorCode error, final IChannel handle, final Object lpBuf, final long uLen, final long uMaxLen, final long va) {
        Assertions.check(pendingSockets.containsKey(handle));
        if (error != P2pErrorCode.P2P_E_SUCCESS) {
            log("OnTcpSend h={0} e={1}\n", handle, error.ordinal());
            removeSocket(handle);
            onFailure(error);
        }
    }
    /**
     * A userData1 of 2 marks a connect timeout: the socket is dropped and P2P_E_NET_TIMEOUT is
     * reported once no other socket is pending.
     */
    public void onTcpTimer(final IChannel handle, final long userData1, final Object userData2, final Object userData3, final long err) {
        Assertions.check(pendingSockets.containsKey(handle));

        if (userData1 == 2) {
            log("OnTcpTimer h={0}\n", handle);
            removeSocket(handle);
            onFailure(P2pErrorCode.P2P_E_NET_TIMEOUT);
        } else {
            Assertions.check(false);
        }
    }
    /**
     * Counts each armed timer down by one and fires it when it reaches zero. Example: with 3
     * ticks, onTimer runs on the third call. The slot then stays at 0, so it fires once per
     * arming.
     */
    public void tick() {
        for (int i = 0; i < TcpTimer.TIMER_NUM.ordinal(); ++i) {
            if (timers[i] > 0) {
                timers[i]--;
                if (timers[i] == 0) {
                    onTimer(i);
                }
            }
        }
    }
    /**
     * Relay dialing happens only while CONNECTING. Each address gets a fresh client socket. A
     * socket whose registration fails is closed and not tracked, and a null socket is skipped.
     */
    public void onTimer(int index) {
        if (index == TcpTimer.TIMER_TCP_RELAY.ordinal()) {
            if (state == ChannelState.CHANNEL_CONNECTING) {
                final int count = addresses.size();
                for (int i = 0; i < count; ++i) {
                    final IChannel socket = client.getTcpSocket();
                    if (socket == null) {
                        logError("OnTimer", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                        continue;
                    }
                    // The target host and port come from the SessionKey's sessionId.
                    final InetSocketAddress addr = new InetSocketAddress(addresses.get(i).sessionId.getHost(), addresses.get(i).sessionId.getPort());
                    if (client.registerSocket(socket, this, addr)) {
                        // The first argument 2 matches the userData1 value that onTcpTimer treats
                        // as a connect timeout.
                        client.getUdpTransport().dispatchEvent(2, 75000, 0, null, 0, true, null);
                        pendingSockets.put(socket, socket);
                    } else{
                        logError("OnTimer", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                        client.closeTransport(socket);
                    }

                    log("connect relay server s={0}, addr={1}", socket.getPendingCount(), addr.toString());
                }
            }
            // Checked even when the state is not CONNECTING. With nothing pending, for example no
            // addresses or every registration failing, the transport fails. Example: three
            // addresses with two registered leaves two pending and no failure.
            if (pendingSockets.size() == 0) {
                log("P2P_E_UNKNOWN TIMER_TCP_RELAY (m_mapTcp.GetCount() == 0)");
                this.onFailure(P2pErrorCode.P2P_E_UNKNOWN);
            }
        }else if (index == TcpTimer.TIMER_TCP_DIRECT.ordinal()) {
            // The direct timer dials without the CONNECTING check and never fails on an empty
            // pending set. It dials the peer's local addresses.
            final int count = localAddresses.size();
            for (int i = 0; i < count; ++i) {
                final IChannel socket = client.getTcpSocket();
                if (socket == null) {
                    logError("OnTimer", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                    continue;
                }
                final InetSocketAddress addr = localAddresses.get(i).address;
                if (client.registerSocket(socket, this, addr)) {
                    client.getUdpTransport().dispatchEvent(2, 75000, 0, null, 0, true, null);
                    pendingSockets.put(socket, socket);
                } else {
                    logError("OnTimer", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                    client.closeTransport(socket);
                }
            }
        }else{
            Assertions.check(false);
        }
    }

    /**
     * Frames a SYN_REQ: two bytes are reserved for the length short, followed by the type and the
     * PeerInfoPacket body. The ids are swapped so the receiver's check in onTcpRecv finds its own
     * localId in userId.
     */
    public void sendSyn(final IChannel handle) {
        final ByteBufferStream buffer = new ByteBufferStream();
        buffer.reserveDefault();

        final PeerInfoPacket syn = new PeerInfoPacket();
        syn.userId = this.remoteId;
        syn.token = this.localId;
        syn.flags = this.channel;
        syn.timestamp = TcpErrorCode.TCP_SUCCESS.ordinal();
        syn.info.sequence = 1;
        syn.info.timestamp = 1;

        buffer.skip(2);
        buffer.writeShortAsByte((short)TcpPduType.TCP_PDU_SYN_REQ.ordinal());
        syn.write(buffer);
        final int len = buffer.getPosition();
        client.sendPacket(handle, buffer.getBuffer(), len);
    }

    public void setListener(final EmptyTcpListener listener){
        this.listener = listener;
    }
}
