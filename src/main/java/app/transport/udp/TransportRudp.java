/*
 * Sets up one reliable-UDP channel to a peer and reports the result to an EmptyTransportListener.
 * connect() allocates an id on the P2PService's shared rudp socket and stores this object in the
 * client's onTcpConnectDone map under that handle. The on* handlers then finish or fail the
 * connection. The two peers take fixed roles by a case-insensitive comparison of their ids: the
 * side whose remoteId sorts before its localId sends a one-byte handshake when connected, and the
 * other side becomes connected only when that byte arrives in onRudpRecv. Success registers the
 * socket through putSocketKey, and every failure sets CHANNEL_DISCONNECTED and calls
 * listener.onError.
 */
package app.transport.udp;

import app.logging.Assertions;
import net.beltelor.core.Connection;
import net.beltelor.core.ErrorCode;
import net.beltelor.core.wire.Endpoint;
import net.p2p.tunnel.ChannelState;
import net.p2p.tunnel.P2pErrorCode;
import net.p2p.tunnel.SocketKey;
import net.p2p.tunnel.SocketType;
import net.p2p.tunnel.ValueHolder;

public class TransportRudp extends StatefulChannel {
    public static final String TAG = "SGTransportRudp";
    public String localId = null;
    public String remoteId = null;
    public short channel = 0;
    public Object userData = null;
    public long timeout = 0;
    /**
     * -1 means no handle: allocateId returns it on failure and disconnect resets the field to it,
     * though the field starts at 0.
     */
    public long socketHandle = 0;
    /**
     * Set only after allocateId succeeds, and the handlers call it without a null check, so they
     * rely on connect having succeeded first.
     */
    public Connection rudpSocket = null;

    public P2PService client = null;
    /**
     * Null until setListener is called, yet connect and every handler call it directly, so
     * setListener must come before connect.
     */
    public EmptyTransportListener listener = null;

    public TransportRudp(final P2PService client) {
        this.client = client;
        this.state = ChannelState.CHANNEL_INIT;
    }
    public void setListener(final EmptyTransportListener listener){
        this.listener = listener;
    }

    public void connect(){
        setState("TransportRudp", ChannelState.CHANNEL_CONNECTING);
        final Endpoint addr = client.getPeerAddress(this.localId);
        // A result of -1 is the failure case: nothing is stored and the listener gets
        // P2P_E_NET_TIMEOUT, leaving rudpSocket and socketHandle as they were.
        final long handle = client.getRudpSocket().allocateId(addr, channel, 768, 64 * 1024);
        if (handle == -1) {
            this.setState("TransportRudp", ChannelState.CHANNEL_DISCONNECTED);
            listener.onError(P2pErrorCode.P2P_E_NET_TIMEOUT);
            return;
        }
        this.rudpSocket = this.client.getRudpSocket();
        // This entry is keyed by the allocated handle, and disconnect removes the same key before
        // closing the socket.
        client.rudpTransports.put(handle, this);
        this.socketHandle = handle;
        return;
    }


    /**
     * Can be called more than once: the first call clears rudpSocket and sets socketHandle to -1,
     * so a later call changes nothing.
     */
    public void disconnect() {
        if (state != ChannelState.CHANNEL_DISCONNECTED) {
            setState("TransportRudp", ChannelState.CHANNEL_DISCONNECTED);
        }

        if (rudpSocket != null && socketHandle != -1) {
            client.rudpTransports.remove(socketHandle);
            rudpSocket.close();
            rudpSocket = null;
            socketHandle = -1;
        }
    }

    /**
     * Runs the role chosen by id order. If remoteId sorts before localId, the socket key is
     * registered and the state set to CHANNEL_CONNECTED only when nError is RUDP_E_SUCCESS;
     * otherwise the state becomes CHANNEL_DISCONNECTED and the listener gets an error. Otherwise
     * this side waits for the peer's byte in onRudpRecv.
     */
    public void onRudpConnect(final ErrorCode nError, final long rudpSock, final Object lpBuf, final long uLen) {
        if (this.remoteId.compareToIgnoreCase(this.localId) < 0) {
            if (nError != ErrorCode.RUDP_E_SUCCESS) {
                setState("TransportRudp", ChannelState.CHANNEL_DISCONNECTED);
                log("P2P_E_UNKNOWN OnRudpConnect rudpSock={0} nError={1}", rudpSock, nError.ordinal());
                listener.onError(P2pErrorCode.P2P_E_UNKNOWN);
                return;
            }
            final SocketKey sockKey = new SocketKey();
            sockKey.socketType = SocketType.P2P_SOCKET_RUDP;
            sockKey.holder = new ValueHolder<Long>(rudpSock);
            client.registerKey(localId, channel, sockKey);

            // one-byte handshake sent to the peer
            final byte[] buffer = new byte[]{1};
            if (nError == ErrorCode.RUDP_E_SUCCESS) {
                final boolean retv = rudpSocket.sendBytes(buffer, 0, buffer.length, true, 0);
                if (!retv) {
                    Assertions.check(retv);
                }
            }

            setState("TransportRudp", ChannelState.CHANNEL_CONNECTED);
            listener.onConnected();
        } else {
            // On the waiting side only an unset flag 1 is an error; when it is set nothing happens
            // here and the connection completes in onRudpRecv.
            boolean rcv = rudpSocket.isFlagSet(1);
            if (!rcv) {
                logError("OnRudpConnect", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                setState("TransportRudp", ChannelState.CHANNEL_DISCONNECTED);
                log("P2P_E_UNKNOWN OnRudpConnect rudpSock={0} PostReceive false", rudpSock);
                listener.onError(P2pErrorCode.P2P_E_UNKNOWN);
            }
        }
    }

    /**
     * Acts only on the side whose localId sorts first, where an error is expected only while
     * CONNECTING; on the other side reaching this is treated as an assertion failure.
     */
    public void onRudpError(final ErrorCode nError, final long rudpSock, final Object lpBuf, final long uLen) {
        if (this.localId.compareToIgnoreCase(this.remoteId) < 0) {
            Assertions.check(state == ChannelState.CHANNEL_CONNECTING);
            setState("TransportRudp", ChannelState.CHANNEL_DISCONNECTED);
            log("P2P_E_UNKNOWN OnRudpError rudpSock={0} nError={1}\n", rudpSock, nError.ordinal());
            listener.onError(P2pErrorCode.P2P_E_UNKNOWN);
        }else{
            Assertions.check(false);
        }
    }

    /**
     * Returns usLen unless the handshake is consumed, in which case it returns 1. Example: a
     * buffer holding {1} at offset uRet registers the socket, sets CHANNEL_CONNECTED and returns
     * 1.
     */
    public long onRudpRecv(final ErrorCode nError, final long rudpSock, final byte[] lpBuf, final int uRet, final int usLen, final Object memhandle, final long ulError) {
        int rvalue = usLen;
        if (this.localId.compareToIgnoreCase(this.remoteId) < 0) {
            if (nError == ErrorCode.RUDP_E_SUCCESS) {
                if (lpBuf[uRet + 0] == 1) {
                    // Flag 0 on the socket must already be set when the handshake arrives.
                    Assertions.check(rudpSocket.isFlagSet(0));
                    final SocketKey sockKey = new SocketKey();
                    sockKey.socketType = SocketType.P2P_SOCKET_RUDP;
                    sockKey.holder = new ValueHolder<Long>(rudpSock);
                    client.registerKey(localId, channel, sockKey);
                    setState("TransportRudp", ChannelState.CHANNEL_CONNECTED);
                    listener.onConnected();
                    rvalue = 1;
                } else {
                    Assertions.check(false);
                }
            } else {
                setState("TransportRudp", ChannelState.CHANNEL_DISCONNECTED);
                log("P2P_E_UNKNOWN OnRudpRecv rudpSock={0} nError={1}", rudpSock, nError.ordinal());
                listener.onError(P2pErrorCode.P2P_E_UNKNOWN);
            }
        }else{
            Assertions.check(false);
        }
        return rvalue;
    }

    /**
     * Only failed sends are acted on, and only on the side whose localId sorts first.
     */
    public void onRudpSend(final ErrorCode nError, final long rudpSock, final Object lpBuf, final long uLen, final long uRet, final long ulError) {
        if (this.localId.compareToIgnoreCase(this.remoteId) < 0) {
            if (nError != ErrorCode.RUDP_E_SUCCESS) {
                logError("OnRudpSend", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
                setState("TransportRudp", ChannelState.CHANNEL_DISCONNECTED);
                log("P2P_E_UNKNOWN OnRudpSend rudpSock={0} nError={1}\n", rudpSock, nError.ordinal());
                listener.onError(P2pErrorCode.P2P_E_UNKNOWN);
            }
        }else{
            Assertions.check(false);
        }
    }
}
