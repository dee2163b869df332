/*
 * Position within a byte buffer, holding begin, current position and limit as longs.
 */
package net.beltelor.core.wire;

import app.logging.Assertions;

public class Cursor2 {

    public byte[] buf;

    public long pos;

    public long begin;

    public long limit;

    public Cursor2() {
        this.buf = null;
        this.pos = 0;
        this.begin = 0;
        this.limit = 0;
    }

    public Cursor2(Cursor2 other) {
		copyFrom(other);
	}

	public void copyFrom(Cursor2 other) {
		Assertions.assertTrue(other != null);
		
        this.pos = other.pos;
        this.begin = other.begin;
        this.limit = other.limit;
        // The buffer reference is shared, not copied, so both cursors see the same bytes.
        this.buf = other.buf;
	}
}
