/*
 * UDP tunnel message type codes returned by getValue: relay messages sit at 0xd0 to 0xd2 and
 * peer-to-peer messages at 0xf0 to 0xf7.
 */
package net.p2p.tunnel;

public enum UdpTunnelMessageType {
    udpt_relay_syn(0xd0),
    udpt_relay_data1(0xd1),
    udpt_relay_data2(0xd2),
    udpt_p2p_syn(0xf0),
    udpt_p2p_synack(0xf1),
    udpt_p2p_keepalive(0xf2),
    udpt_p2p_keepaliveack(0xf3),
    udpt_p2p_rudp(0xf4),
    udpt_p2p_udp(0xf5),
    udpt_p2p_udp_notify_req(0xf6),
    udpt_p2p_udp_notify_rsp(0xf7);

    private final int code;
    private UdpTunnelMessageType(int code) {
        this.code = code;
    }

    public int getValue() {
        return this.code;
    }
}
