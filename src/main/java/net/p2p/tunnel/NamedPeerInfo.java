/*
 * Wire record of a user id and token followed by a nested TimePair, read and written in that
 * order; unlike the other peer records it carries no flags or standalone timestamp.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class NamedPeerInfo implements Persistable {

    public String userId = new String();
    public String token = new String();
    public TimePair times = new TimePair();

    @Override
    public void read(WireBuffer buf) {
        this.userId = buf.readString();
        this.token = buf.readString();
        this.times.read(buf);
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeString(this.userId);
        buf.writeString(this.token);
        this.times.write(buf);
    }
}
