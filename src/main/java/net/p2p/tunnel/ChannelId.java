/*
 * Channel numbers: 0 is the UDP channel, and 1 through 0xa bound a reserved range.
 */
package net.p2p.tunnel;

public enum ChannelId {
    CHANNEL_UDP(0x0),
    MIN_CHANNEL_RESERVED(0x1),
    MAX_CHANNEL_RESERVED(0xa);

    private final int code;
    private ChannelId(int code) {
        this.code = code;
    }

    public int getValue() {
        return this.code;
    }
}
