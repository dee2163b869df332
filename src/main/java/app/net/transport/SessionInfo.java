/*
 * Groups an owning connection, a peer, an address and a byte payload that is handed to
 * ConnectionBase.processPacket.
 */
package app.net.transport;

import java.net.InetSocketAddress;

class SessionInfo {
    ConnectionBase owner;
    ExtendedConnection peer;
    InetSocketAddress address;
    byte[] data;

    SessionInfo() {
        data = null;
    }
}
