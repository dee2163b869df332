/*
 * Describes a peer endpoint by socket address, transport protocol, and local and remote key
 * strings; the FLAG constants name primary and secondary.
 */
package net.p2p.tunnel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class PeerEndpoint {

    public static final int FLAG_PRIMARY = 0;
    public static final int FLAG_SECONDARY = 1;

    public SocketAddress address;
    public TransportProtocol protocol;
    public String localKey;
    public String remoteKey;

    @Override
    public boolean equals(Object other) {
        boolean ret = false;
        if (other instanceof PeerEndpoint) {
            PeerEndpoint that = (PeerEndpoint)other;
            // Both addresses must be InetSocketAddress instances and both keys non-null, or the
            // cast or equals call throws.
            if (((InetSocketAddress)(this.address)).equals((InetSocketAddress)(that.address))
                    && this.protocol == that.protocol
                    && this.localKey.equals(that.localKey)
                    && this.remoteKey.equals(that.remoteKey)) {
                ret = true;
            }
        }

        return ret;
    }
}
