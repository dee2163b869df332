/*
 * Wire record carrying a peer's user id, token, flags, timestamp and a nested TimePair; read and
 * write walk these fields in the same order, so a change to one method must be mirrored in the
 * other.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class PeerInfoPacket implements Persistable {

    public short flags;
    public long timestamp;
    public String userId = new String();
    public String token = new String();
    public TimePair info = new TimePair();

    @Override
    public void read(WireBuffer buf) {
        this.userId = buf.readString();
        this.token = buf.readString();
        this.flags = buf.readShortValue();
        this.timestamp = buf.readVarint64();
        this.info.read(buf);
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeString(this.userId);
        buf.writeString(this.token);
        buf.writeShortAsByte(this.flags);
        buf.writeLength(this.timestamp);
        this.info.write(buf);
    }
}
