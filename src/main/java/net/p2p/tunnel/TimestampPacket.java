/*
 * Wire record holding a single timestamp, read as a 64-bit varint and written through writeLength.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class TimestampPacket implements Persistable {

    public long timestamp;

    @Override
    public void read(WireBuffer buf) {
        this.timestamp = buf.readVarint64();
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeLength(this.timestamp);
    }
}
