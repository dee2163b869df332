/*
 * ChannelListener that ignores both the connection-success and the error callbacks.
 */
package app.transport.udp;

import net.p2p.tunnel.P2pErrorCode;

public class NoOpChannelListener implements ChannelListener {
    @Override
    public void onConnected() {
    }

    @Override
    public void onError(P2pErrorCode error) {
    }
}
