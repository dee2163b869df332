/*
 * Wire pair of a sequence and a timestamp, each read as a 64-bit varint and written in the same
 * order; other records embed it after their own fields.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class TimePair implements Persistable {

    public long sequence;
    public long timestamp;

    @Override
    public void read(WireBuffer buf) {
        this.sequence = buf.readVarint64();
        this.timestamp = buf.readVarint64();
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeLength(this.sequence);
        buf.writeLength(this.timestamp);
    }
}
