/*
 * SgChannel subclass that adds nothing and only forwards its constructor arguments.
 */
package app.transport.udp;

public class SgChannelAlt extends SgChannel {
    public SgChannelAlt(P2PService service, UdpTransport udpOwner) {
        super(service, udpOwner);
    }
}
