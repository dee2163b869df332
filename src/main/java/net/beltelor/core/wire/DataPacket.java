/*
 * Data packet carrying type, timestamp, sequence and ack numbers, window, checksum, length, a
 * nested Header and a payload. write emits type as a fixed 32-bit value, then five fields through
 * writeLength, the header and the payload bytes, and read consumes them in that order. The length
 * field is neither written nor read.
 */
package net.beltelor.core.wire;

import app.codec.Persistable;
import app.codec.WireBuffer;
import app.logging.Assertions;

public class DataPacket implements Persistable {

    public int type;
    
	public long timestamp;

	public long sequence;

	public long ackSequence;
	
	public long window;
	
	public long checksum;

	public long length;

	public Header header;
	
	public byte[] payload;

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof DataPacket == false) {
			return super.equals(obj);
		}

		DataPacket other = (DataPacket) obj;
		// length is not part of the comparison.
		if (!(this.type == other.type && this.timestamp == other.timestamp
				&& this.sequence == other.sequence && this.ackSequence == other.ackSequence
				&& this.window == other.window && this.checksum == other.checksum
				&& this.header.equals(other.header))) {
			return false;
		}

		if (null == this.payload) {
			return null == other.payload;
		}

		if (null == other.payload || this.payload.length != other.payload.length) {
			return false;
		}

		for (int i = 0; i < this.payload.length; i++) {

			if (this.payload[i] != other.payload[i]) {
				return false;
			}
		}

		return true;
	}

	public DataPacket(DataPacket other) {

		Assertions.assertTrue(other != null);

		this.type = other.type;
		this.timestamp = other.timestamp;
		this.sequence = other.sequence;
		this.ackSequence = other.ackSequence;
		this.window = other.window;
		this.checksum = other.checksum;
		this.length = other.length;
		// The header gets its own copy but the payload array is shared, so writing into one
		// packet's payload bytes shows in the other.
		this.header = new Header();
		this.header.type = other.header.type;
		this.header.flags = other.header.flags;
		this.header.seq = other.header.seq;
		this.header.ack = other.header.ack;
		this.header.window = other.header.window;
		this.payload = other.payload;
	}

	/**
	 * Leaves header null; it must be assigned before read or write, since both call into it.
	 */
	public DataPacket() {
	}
	
    /**
     * Read values from byte array.
     * 
     * @param buffer
     */
    @Override
    public void read(WireBuffer buffer) {
        type = buffer.readFixed32();
        this.timestamp = buffer.readVarint64();
        this.sequence = buffer.readVarint64();
        this.ackSequence = buffer.readVarint64();
        this.window = buffer.readVarint64();
        this.checksum  = buffer.readVarint64();
        header.read(buffer);
        
        // The payload is the rest of the buffer, up to its limit.
        this.payload = new byte[buffer.remaining()];
        buffer.readBytes(payload, 0, payload.length);
    }

    @Override
    public void write(WireBuffer buffer) {
        buffer.writeFixed32(type);
        buffer.writeLength(this.timestamp);
        buffer.writeLength(this.sequence);
        buffer.writeLength(this.ackSequence);
        buffer.writeLength(this.window);
        buffer.writeLength(this.checksum);
        header.write(buffer);
        buffer.writeBytes(payload, 0, payload.length);
    }
    
}
