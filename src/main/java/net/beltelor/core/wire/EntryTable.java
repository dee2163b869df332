/*
 * Table of up to MAX_ENTRIES ranges behind a Header. Its serialized form is the header, a count,
 * then exactly count ranges. read clamps the count so it never indexes past the fixed entries
 * array, and computeSize gives the size with every slot present.
 */
package net.beltelor.core.wire;

import app.codec.ByteBufferStream;
import app.codec.Persistable;
import app.codec.WireBuffer;
import app.logging.Assertions;

public class EntryTable implements Persistable {

	public static final int MAX_ENTRIES = 8;

	public Header header;
	public short count;
	public Range[] entries = new Range[MAX_ENTRIES];

	public byte[] toBytes() {

	    ByteBufferStream stream = new ByteBufferStream();
		stream.reserveDefault();
		
		this.header.write(stream);		
        stream.writeShortAsByte(this.count);
		// Only the first count entries are written; the remaining slots are not serialized.
		for (int i = 0; i < this.count; ++i) {
			this.entries[i].write(stream);
	    }
		
		return stream.getBuffer();
	}
	
	public EntryTable(EntryTable other) {
		
		Assertions.assertTrue(other != null);

		this.header = new Header();
	    this.header.type = other.header.type;
	    this.header.flags = other.header.flags;
	    this.header.seq = other.header.seq;
	    this.header.ack = other.header.ack;
	    this.header.window = other.header.window;
	    this.count = other.count;
	    
        // Copies all eight slots, not only the first count, and needs other's header to be
        // non-null.
        for (int i = 0; i < EntryTable.MAX_ENTRIES; ++i) {
            this.entries[i] = new Range();
            this.entries[i].start = other.entries[i].start;
            this.entries[i].end = other.entries[i].end;
        }	    
	}

	public EntryTable() {
		
		// header starts null, and read and write both call into it, so it must be assigned first.
		// The slots get empty Range objects so that read can fill them in place.
		this.header = null;
		this.count = 0;
		
		for (int i = 0; i < EntryTable.MAX_ENTRIES; ++i) {
		    this.entries[i] = new Range();
		}
	}
	
    /**
     * Read values from byte array.
     * 
     * @param buffer
     */
	@Override
	public void read(WireBuffer buffer) {
		this.header.read(buffer);
		short n = buffer.readShortValue();
		// The count is clamped to 0..8, keeping the loop inside the array: a count of 12 becomes 8
		// and -3 becomes 0.
		if (n < 0) {
			n = 0;
		} else if (n > EntryTable.MAX_ENTRIES) {
			n = (short) EntryTable.MAX_ENTRIES;
		}
		this.count = n;
		
        for (int i = 0; i < this.count; ++i) {		    
		this.entries[i].read(buffer);
		}
	}

	@Override
	public void write(WireBuffer buffer) {
        this.header.write(buffer);
        buffer.writeShortAsByte(this.count);
		
        for (int i = 0; i < this.count; ++i) {           
            this.entries[i].write(buffer);
        }
	}
	
    public static int computeSize() {
        int size = Header.size();
        
        size = size + 1;
        // With the current sizes this is 12 + 1 + 8 * 8 = 77.
        size = size + (Range.size() * EntryTable.MAX_ENTRIES);
        
        return size;
    }    

    	
	
}
