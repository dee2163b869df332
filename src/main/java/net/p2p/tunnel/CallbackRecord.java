/*
 * Plain holder for one callback event: result kind, name, code, payload and timestamp.
 */
package net.p2p.tunnel;

import app.net.channel.EventResult;

public class CallbackRecord {

    public EventResult kind;
    public String name;
    public short code;
    public Object payload;
    public long timestamp;
}
