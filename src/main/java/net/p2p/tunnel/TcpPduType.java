/*
 * Kinds of TCP tunnel PDUs: three handshake steps, keepalive and data.
 */
package net.p2p.tunnel;

public enum TcpPduType {
    TCP_PDU_SYN_REQ,
    TCP_PDU_SYN_RSP,
    TCP_PDU_SYN_ACK,
    TCP_PDU_KEEPALIVE,
    TCP_PDU_DATA,
}
