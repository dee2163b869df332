/*
 * No-op TransportListener; TransportRudp's listener field has this type.
 */
package app.transport.udp;

import net.p2p.tunnel.P2pErrorCode;

public class EmptyTransportListener implements TransportListener {
    @Override
    public void onError(final P2pErrorCode error){};
    @Override
    public void onConnected(){};
}
