/*
 * Key for a session made of an Endpoint, a port, and fixed 256-byte send and receive buffers with
 * offsets; equals compares all four parts, and the STATE constants name idle, active and waiting.
 */
package net.p2p.tunnel;

import net.beltelor.core.wire.Endpoint;

public class SessionKey {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_WAITING = 2;

    public Endpoint sessionId = new Endpoint();
    public int port;

    public int sendOffset = 0;
    public byte[] sendBuffer = new byte[256];
    public int recvOffset = 0;
    public byte[] recvBuffer = new byte[256];

    public static boolean regionEquals(final byte[] a,
            final int aoff, final byte[] b, final int boff) {
        boolean ret = true;

        // Offsets must match exactly; otherwise the regions are unequal without looking at any
        // bytes.
        if (aoff == boff) {
            // Comparison starts at index 0 and spans the whole length of a, not from the offsets,
            // so b must be at least as long as a.
            for (int i = 0; i < a.length; ++i) {
                if (a[i] != b[i]) {
                    ret = false;
                    break;
                }
            }
        } else {
            ret = false;
        }

        return ret;
    }


    @Override
    public boolean equals(Object other) {
        boolean ret = false;
        if (other instanceof SessionKey) {
            SessionKey that = (SessionKey)other;
            // A null sessionId on either side makes the keys unequal.
            if (this.sessionId != null && that.sessionId != null) {
                if (this.sessionId.equals(that.sessionId)
                    && this.port == that.port
                    && regionEquals(this.sendBuffer, this.sendOffset,
                        that.sendBuffer, that.sendOffset)
                    && regionEquals(this.recvBuffer, this.recvOffset,
                        that.recvBuffer, that.recvOffset)) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        int h = (sessionId != null) ? sessionId.hashCode() : 0;
        h = 31 * h + port;
        h = 31 * h + sendOffset;
        h = 31 * h + recvOffset;
        return h;
    }
}
