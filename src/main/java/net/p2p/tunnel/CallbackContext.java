/*
 * Plain holder for a callback's result kind, name, payload and timestamp.
 */
package net.p2p.tunnel;

import app.net.channel.EventResult;

public class CallbackContext {

    public EventResult kind;
    public String name;
    public Object payload;
    public long timestamp;
}
