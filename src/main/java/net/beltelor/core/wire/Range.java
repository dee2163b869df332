/*
 * Pair of longs, start and end, written with writeLength and read with readVarint64 in that order.
 */
package net.beltelor.core.wire;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class Range implements Persistable {

	public long start;
	public long end;

	public Range() {
		this.start = 0;
		this.end = 0;
	}

	@Override
	public void read(WireBuffer buffer) {
		this.start = buffer.readVarint64();
		this.end = buffer.readVarint64();	
	}

	@Override
	public void write(WireBuffer buffer) {
		buffer.writeLength(this.start);
		buffer.writeLength(this.end);
	}
	
	/**
	 * Fixed figure of 8, used by EntryTable.computeSize.
	 */
	public static int size() {
        return 8;
	}
	
}
