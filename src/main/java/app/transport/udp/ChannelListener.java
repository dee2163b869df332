/*
 * Callback contract a transport uses to report connection success or an error.
 */
package app.transport.udp;

import net.p2p.tunnel.P2pErrorCode;

public interface ChannelListener {
    void onConnected();

    void onError(P2pErrorCode error);
}
