/*
 * Handshake state holder with a Payload, 64-byte local and remote keys, and a step that starts at
 * STEP_INIT; the STEP constants run from init to done or failed.
 */
package net.p2p.tunnel;

import app.codec.Persistable;
import app.codec.WireBuffer;
import net.beltelor.core.Payload;

public class HandshakeContext implements Persistable {

    public static final int STEP_INIT = 0;
    public static final int STEP_SENT = 1;
    public static final int STEP_ACK = 2;
    public static final int STEP_DONE = 3;
    public static final int STEP_FAILED = 4;

    public Payload state = null;
    public byte[] localKey = new byte[64];
    public byte[] remoteKey = new byte[64];
    public int step = STEP_INIT;

    @Override
    public void read(WireBuffer buf) {
        // Nothing is read, so the buffer is left untouched.
        ;
    }

    @Override
    public void write(WireBuffer buf) {
        // Nothing is written either, so none of these fields reach the wire.
        ;
    }
}
