/*
 * Pair of longs, low and high, written with writeLength and read with readVarint64 in that order.
 */
package net.beltelor.core.wire;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class Range implements Persistable {

	public long low;
	public long high;

	public Range() {
		this.low = 0;
		this.high = 0;
	}

	@Override
	public void read(WireBuffer buffer) {
		this.low = buffer.readVarint64();
		this.high = buffer.readVarint64();	
	}

	@Override
	public void write(WireBuffer buffer) {
		buffer.writeLength(this.low);
		buffer.writeLength(this.high);
	}
	
	/**
	 * Fixed figure of 8, used by EntryTable.computeSize.
	 */
	public static int size() {
        return 8;
	}
	
}
