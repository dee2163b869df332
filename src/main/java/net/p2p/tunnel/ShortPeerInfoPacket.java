/*
 * Same wire layout as PeerInfoPacket without the timestamp: user id, token, flags, then a
 * TimePair, read and written in that fixed order.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class ShortPeerInfoPacket implements Persistable {

    public short flags;
    public String userId = new String();
    public String token = new String();
    public TimePair info = new TimePair();

    @Override
    public void read(WireBuffer buf) {
        this.userId = buf.readString();
        this.token = buf.readString();
        this.flags = buf.readShortValue();
        this.info.read(buf);
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeString(this.userId);
        buf.writeString(this.token);
        buf.writeShortAsByte(this.flags);
        // Writing the TimePair last mirrors read, which consumes it after the flags.
        this.info.write(buf);
    }
}
