package app.transport.udp;

import java.net.SocketAddress;

/**
 * Plain holder for one relay: its host, token, transport type and socket address.
 */
public class RelayInfo {
    public String host;

    public String token;

    public TransportType type;

    public SocketAddress address;
}
