/*
 * P2P error codes, numbered from 0 for success through 4 for network timeout.
 */
package net.p2p.tunnel;

public enum P2pErrorCode {
    P2P_E_SUCCESS(0x0),
    P2P_E_UNKNOWN(0x1),
    P2P_E_REMOTE_DISCONNECT(0x2),
    P2P_E_RETRANSMIT_TIMEOUT(0x3),
    P2P_E_NET_TIMEOUT(0x4),;

    private final int code;
    private P2pErrorCode(int code) {
        this.code = code;
    }

    public int getValue() {
        return this.code;
    }
}
