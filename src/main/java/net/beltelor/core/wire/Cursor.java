/*
 * Position within a byte buffer, holding start, current position and offset as longs.
 */
package net.beltelor.core.wire;

import app.logging.Assertions;

public class Cursor {

    public byte[] data;

    public long end;

    public long start;

    public long offset;

    public Cursor() {
        this.data = null;
        this.end = 0;
        this.start = 0;
        this.offset = 0;
    }

    public Cursor(Cursor other) {
		copyFrom(other);
	}

	public void copyFrom(Cursor other) {
		Assertions.assertTrue(other != null);
		
        this.end = other.end;
        this.start = other.start;
        this.offset = other.offset;
        // The buffer reference is shared, not copied, so both cursors see the same bytes.
        this.data = other.data;
	}
}
