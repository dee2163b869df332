/*
 * Map key built from a socket type and a ValueHolder; equality and hash combine the type's ordinal
 * with the holder.
 */
package net.p2p.tunnel;

import app.logging.Assertions;

public class SocketKey {
    public SocketType socketType = SocketType.P2P_SOCKET_NONE;
    public ValueHolder<?> holder = null;

    @Override
    public boolean equals(Object other) {
        boolean ret = false;
        if (other instanceof SocketKey) {
            SocketKey that = (SocketKey)other;
            // The holder must be non-null here, since its equals is called directly.
            if (this.socketType.ordinal() == that.socketType.ordinal()
                    && this.holder.equals(that.holder)) {
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        if (this.holder == null) {
            Assertions.assertTrue(false);
        }

        // Example: holder hash 0x10 with P2P_SOCKET_UDP, ordinal 2, gives 0x12.
        return this.holder.hashCode()
            ^ this.socketType.ordinal();
    }
}
