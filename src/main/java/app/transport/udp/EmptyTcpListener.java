/*
 * No-op TcpListener; TransportTcp reports through a field of this type.
 */
package app.transport.udp;

import net.p2p.tunnel.P2pErrorCode;

public class EmptyTcpListener implements TcpListener {
    @Override
    public void onError(final P2pErrorCode error){};
    @Override
    public void onConnected(){};
}
