/*
 * Two UDP NPF directions, up and down, whose getValue codes are 1 and 2.
 */
package net.p2p.tunnel;

public enum UdpNpfType {
    UDP_T_NPF_UP(0x1),
    UDP_T_NPF_DOWN(0x2);

    private final int code;
    private UdpNpfType(int code) {
        this.code = code;
    }

    public int getValue() {
        return this.code;
    }
}
