/*
 * Wire record for a peer: a sequence number followed by user id, token, address and an info
 * string, all read and written in the same fixed order.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class PeerRecord implements Persistable {

    public long sequence;
    public String userId = new String();
    public String token = new String();
    public String address = new String();
    public String info = new String();

    @Override
    public void read(WireBuffer buf) {
        this.sequence = buf.readVarint64();
        this.userId = buf.readString();
        this.token = buf.readString();
        this.address = buf.readString();
        // Any change to field order here must be matched in write, or parsing misaligns.
        this.info = buf.readString();
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeLength(this.sequence);
        buf.writeString(this.userId);
        buf.writeString(this.token);
        buf.writeString(this.address);
        buf.writeString(this.info);
    }
}
