/*
 * Another SgChannel subclass that only forwards its constructor arguments.
 */
package app.transport.udp;

public class SgChannelSecondary extends SgChannel {
    public SgChannelSecondary(P2PService service, UdpTransport udpOwner) {
        super(service, udpOwner);
    }
}
