/*
 * Handshake message codes: connect request, response and ack are 0 to 2, keepalive request and
 * response are 4 and 5.
 */
package net.p2p.tunnel;

public enum HandshakeMessageType {
    connect_req(0x0),
    connect_rsp(0x1),
    connect_ack(0x2),
    keep_alive_req(0x4),
    keep_alive_rsp(0x5);

    private final int code;
    private HandshakeMessageType(final int code) {
        this.code = code;
    }

    public int getValue() {
        return this.code;
    }
}
