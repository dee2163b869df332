/*
 * Host and port of a server, serialized host first and then port, with value equality so that it
 * can serve as a hash key.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class ServerEndpoint implements Persistable {

    public String host = new String();
    public short port = 0;

    @Override
    public void read(WireBuffer buf) {
        this.host = buf.readString();
        this.port = buf.readShortValue();
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeString(this.host);
        buf.writeShortAsByte(this.port);
    }

    @Override
    public boolean equals(Object other) {
        boolean ret = false;
        if (other instanceof ServerEndpoint) {
            ServerEndpoint that = (ServerEndpoint)other;
            if (this.host.equals(that.host)
                    && this.port == that.port) {
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // The short port is sign-extended before the XOR, so a port of -1 flips every bit of the
        // host hash.
        return this.host.hashCode() ^ this.port;
    }
}
