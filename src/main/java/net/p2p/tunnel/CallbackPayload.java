/*
 * Callback holder that adds a raw byte array and its length to the usual fields.
 */
package net.p2p.tunnel;

import app.net.channel.EventResult;

public class CallbackPayload {

    public EventResult kind;
    public String name;
    public byte[] data;
    public long length;
    public Object payload;
    public long timestamp;
}
