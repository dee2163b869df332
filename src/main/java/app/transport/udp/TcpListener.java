/*
 * Callback contract reporting a TCP transport error code or a completed connection.
 */
package app.transport.udp;

import net.p2p.tunnel.P2pErrorCode;

public abstract interface TcpListener {
    abstract public void onError(final P2pErrorCode error);
    abstract public void onConnected();
}
