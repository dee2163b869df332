/*
 * Small id-and-time record. It parses from a byte array through WireBuffer and writes itself back
 * with ByteBufferStream, in the order id then time.
 */
package net.beltelor.core.wire;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;

public class Ticket {

	public short id;

	public long time;

	public Ticket() {
		id = 0;
		time = 0;
	}

	public Ticket(byte[] content, int auth_fields, int pos) {
		// The second and third arguments are passed to WireBuffer unchanged, together with true.
		WireBuffer stream = new WireBuffer(content, auth_fields, pos, true);

		id = stream.readShortValue();
		time = stream.readVarint64();
	}

	/**
	 * Get data as byte array
	 * 
	 * @return byte array
	 */
	public byte[] toBytes() {

        ByteBufferStream stream = new ByteBufferStream();
        stream.reserveDefault();
        
        stream.writeShortAsByte(this.id);
        stream.writeLength(this.time);
        
        return stream.getBuffer();
	}
	
    /**
     * 1 + 4 = 5, a fixed figure that does not depend on the time value.
     */
    public static int size() {
        int size = 1;
        size = size + 4;
        
        return size;
    }	
	
}
