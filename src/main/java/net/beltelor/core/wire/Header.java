/*
 * Packet header holding type, flags, sequence, acknowledgement and window. toBytes serializes into
 * a fresh byte array and write into a caller's WireBuffer, while read decodes the same fields in
 * the same order. The three methods must therefore change together.
 */
package net.beltelor.core.wire;

import app.codec.ByteBufferStream;
import app.codec.Persistable;
import app.codec.WireBuffer;

public  class Header implements Persistable{

    
	public  short type;
	public  short flags;
	public  long seq;
	public  long ack;
	public  int window;

	@Override
	public boolean equals(Object obj) {
		// Any object that is not a Header falls back to identity comparison.
		if (obj instanceof Header == false) {
			return super.equals(obj);
		}
		
		Header other = (Header) obj;
		return this.type == other.type && this.flags == other.flags
				&& this.seq == other.seq && this.ack == other.ack
				&& this.window == other.window;
	}

	@Override
	public int hashCode() {
		int result = type;
		result = 31 * result + flags;
		result = 31 * result + (int) (seq ^ (seq >>> 32));
		result = 31 * result + (int) (ack ^ (ack >>> 32));
		result = 31 * result + window;
		return result;
	}
	
	public Header(Header other) {
		this.type = other.type;
		this.flags = other.flags;
		this.seq = other.seq;
		this.ack = other.ack;
		this.window = other.window;
	}
	
	public Header() {	
		this.type = 0;
        this.flags = 0;
        this.seq = 0;
        this.ack = 0;
        this.window = 0;
	}
	
	public byte[] toBytes() {
	    ByteBufferStream stream = new ByteBufferStream();
	    // Writes the same five fields in the same order as write, but into its own stream.
	    stream.reserveDefault();
	    stream.writeShortAsByte(this.type);
	    stream.writeShortAsByte(this.flags);
	    stream.writeLength(this.seq);
	    stream.writeLength(this.ack);
	    stream.writeIntAsFixed16(this.window);

	    return stream.getBuffer();
	}

	/**
	 * Read values from byte array.
	 * 
	 * @param buffer
	 */
	@Override
	public void read(WireBuffer buffer) {
	    this.type = buffer.readShortValue();
	    this.flags = buffer.readShortValue();
	    this.seq = buffer.readVarint64();
	    this.ack = buffer.readVarint64();
	    this.window = buffer.readShortAsInt();
	}

	@Override
	public void write(WireBuffer buffer) {
	    buffer.writeShortAsByte(this.type);
	    buffer.writeShortAsByte(this.flags);
	    buffer.writeLength(this.seq);
	    buffer.writeLength(this.ack);
	    buffer.writeIntAsFixed16(this.window);
	}
	
    /**
     * Returns the constant 12 whatever the field values; EntryTable.computeSize builds on it.
     */
    public static int size() {
        return 12;
    }	
	
}
