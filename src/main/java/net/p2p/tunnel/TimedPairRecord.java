/*
 * Wire record of a sequence, user id, token and timestamp, serialized in that order with the two
 * numbers as 64-bit varints.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class TimedPairRecord implements Persistable {

    public long sequence;
    public String userId = new String();
    public String token = new String();
    public long timestamp;

    @Override
    public void read(WireBuffer buf) {
        this.sequence = buf.readVarint64();
        this.userId = buf.readString();
        this.token = buf.readString();
        this.timestamp = buf.readVarint64();
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeLength(this.sequence);
        buf.writeString(this.userId);
        buf.writeString(this.token);
        // Unlike TimedPeerInfo, no TimePair follows the timestamp.
        buf.writeLength(this.timestamp);
    }
}
