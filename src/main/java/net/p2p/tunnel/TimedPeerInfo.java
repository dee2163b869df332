/*
 * Wire record of a sequence, user id, token, timestamp and nested TimePair, read and written in
 * exactly that order; the sequence and timestamp are 64-bit varints.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class TimedPeerInfo implements Persistable {

    public long sequence;
    public long timestamp;
    public String userId = new String();
    public String token = new String();
    public TimePair times = new TimePair();

    @Override
    public void read(WireBuffer buf) {
        this.sequence = buf.readVarint64();
        this.userId = buf.readString();
        this.token = buf.readString();
        this.timestamp = buf.readVarint64();
        this.times.read(buf);
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeLength(this.sequence);
        buf.writeString(this.userId);
        buf.writeString(this.token);
        buf.writeLength(this.timestamp);
        // The embedded TimePair carries its own separate sequence and timestamp after these
        // fields.
        this.times.write(buf);
    }
}
