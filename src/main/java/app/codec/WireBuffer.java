/*
 * Serializes primitives, strings and nested records into a window of a byte array (buffer, offset,
 * limit) and reads them back through a cursor position. Static encode and decode helpers work at
 * caller-given indexes and return byte counts. Instance methods fill small scratch arrays with
 * those helpers and pass them to transfer, which checks bounds and copies in the direction set by
 * reading. Fixed-width numbers are little-endian. The variable-length int marks its size in the
 * high bits of its first byte and stores its payload big-endian. A writer with a null buffer only
 * counts bytes.
 */
package app.codec;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * WireBuffer reads and writes primitive values, strings and messages
 * in a byte buffer, starting at a fixed offset.
 */
public class WireBuffer {




    /**
     * Picks the shortest form by range and returns its byte count: 0..0x7F in one byte, up to
     * 0x3FFF in two with first byte 10xxxxxx, up to 0x1FFFFF in three with 110xxxxx, up to
     * 0x0FFFFFFF in four with 1110xxxx, and otherwise 0xF0 followed by four full bytes; for
     * example 300 (0x12C) becomes 0x81 0x2C.
     */
    public static int encodeVarint32(byte[] b, int offset, int value) {
		if (value <= 0x7F)  {
			b[offset+0] = (byte) value;
			return 1;
		}
    	if (value <= 0x3FFF) {
    		// The high byte is at most 0x3F here, so adding 0x80 sets the two-byte tag without
    		// touching payload bits.
    		b[offset+0] = (byte) (((value & 0xff00) >>> 8 ) + 0x80);
    		b[offset+1] = (byte) (value & 0xff);
    		return 2;
    	}
    	if (value <= 0x1FFFFF) {
    		b[offset+0] = (byte) (((value & 0xff0000) >>> 16 ) + 0xc0);
    		b[offset+1] = (byte) ((value & 0xff00) >>> 8);
    		b[offset+2] = (byte) (value & 0xff);
    		return 3;
    	}
    	if (value <= 0x0FFFFFFF) {
    		b[offset+0] = (byte) (((value & 0xff000000) >>> 24 ) + 0xE0);
    		b[offset+1] = (byte) ((value & 0x00ff0000) >>> 16);
    		b[offset+2] = (byte) ((value & 0x0000ff00) >>> 8);
    		b[offset+3] = (byte) (value & 0x000000ff);
    		return 4;
    	}
    	// Values above 0x0FFFFFFF leave no room beside a tag, so a bare 0xF0 marker precedes all
    	// 32 bits, big-endian.
    	b[offset+0] = (byte) 0xF0;
    	b[offset+1] = (byte) ((value & 0xff000000) >>> 24);
    	b[offset+2] = (byte) ((value & 0x00ff0000) >>> 16);
    	b[offset+3] = (byte) ((value & 0x0000ff00) >>> 8);
    	b[offset+4] = (byte) (value & 0x000000ff);
    	return 5;
    }

    /**
     * Lowest byte goes at offset and highest at offset + 7; decodeFixed64 reverses this layout.
     */
    public static final int encodeFixed64(byte[] b, int offset, long value) {
 	   b[offset + 7] = (byte) (value >> 56);
 	   b[offset + 6] = (byte) (value >> 48);
 	   b[offset + 5] = (byte) (value >> 40);
 	   b[offset + 4] = (byte) (value >> 32);
 	   b[offset + 3] = (byte) (value >> 24);   	
 	   b[offset + 2] = (byte) (value >> 16);
 	   b[offset + 1] = (byte) (value >> 8);
 	   b[offset + 0] = (byte) (value >> 0);    	
 	   return 8;
 	}

    /**
     * Reinterprets 8 little-endian bytes as IEEE 754 bits, the inverse of encodeDouble.
     */
    public static final double decodeDouble(byte[] bytes, int offset) {
    	return Double.longBitsToDouble(decodeFixed64(bytes, offset));
    } 
    
    public static final int encodeFixed16(byte[] b, int offset, short value) {    
 	   b[offset + 1] = (byte) (value >>> 8);   	
 	   b[offset + 0] = (byte) (value >>> 0);    	
 	   return 2;
 	}

    public static final float decodeFloat(byte[] b, int index) {
    	return Float.intBitsToFloat(decodeFixed32(b, index));
    }
    
    /**
     * Runs o.write against a writer with no practical limit and returns how many bytes it
     * produced; a null buffer makes this a pure size count, because transfer copies only when
     * buffer is non-null.
     */
    public final static int computeSize(byte[] buffer, int start, Persistable o) {
    		WireBuffer io = new WireBuffer(buffer, start, Integer.MAX_VALUE, false);
    		o.write(io);
    		return io.getPosition();
    }

    /**
     * Masking each byte with 0xff stops sign extension, so bytes FF 00 00 00 give 255, not -1.
     */
    public static final int decodeFixed32(byte[] bytes, int offset) {
    	return ((bytes[offset+3] & 0xff) << 24) |
 	           ((bytes[offset+2] & 0xff) << 16) |
 	           ((bytes[offset+1] & 0xff) << 8) |
 	           ((bytes[offset+0] & 0xff) << 0);
 	}

	/**
	 * Static counterpart of readVarint32: it adds 256 to undo Java's signed byte, then picks the
	 * form by the tag's range. It does not report how many bytes it consumed, and a first byte
	 * from 0xF1 to 0xFF yields 0.
	 */
	public static int decodeVarint32(byte[] b, int offset) {
		
		int b0, b1, b2, b3, b4;
		 
		byte[] nopack = new byte[5];
		
		nopack[0] = b[offset++];
		b0 = nopack[0];
		if (b0 < 0) b0 += 256;
		
		if ( b0 <= 0x7F)  return b0;

		if (b0 <= 0xBF) {
			nopack[1] = b[offset++];
	   		b1 = nopack[1];
	   		if (b1 < 0) b1 += 256;
	   		// Example: 0x81 0x2C gives ((0x81 & 0x3F) << 8) + 0x2C = 0x100 + 0x2C = 300.
	   		return ((b0 & 0x3F) << 8) + b1 ;
		}

		if (b0 <= 0xDF) {  	
			nopack[1] = b[offset++];
			nopack[2] = b[offset++];
			b1 = nopack[1];
			if (b1 < 0) b1 += 256;
			b2 = nopack[2];
			if (b2 < 0) b2 += 256;
			return ((((b0 & 0x1F) << 8) + b1) << 8) + b2;
		}

		if (b0 <= 0xEF) {  	
			nopack[1] = b[offset++];
			nopack[2] = b[offset++];
			nopack[3] = b[offset++];
			b1 = nopack[1];
			if (b1 < 0) b1 += 256;
			b2 = nopack[2];
			if (b2 < 0) b2 += 256;
			b3 = nopack[3];
			if (b3 < 0) b3 += 256;
			return ((((((b0 & 0x0F) << 8) + b1) << 8) + b2) << 8) + b3;
		}
    	  
    	if (b0 == 0xF0) { 
    		nopack[1] = b[offset++];
    		nopack[2] = b[offset++];
    		nopack[3] = b[offset++];
    		nopack[4] = b[offset++];
    		b1 = nopack[1];
    		if (b1 < 0) b1 += 256;
    		b2 = nopack[2];
    		if (b2 < 0) b2 += 256;
    		b3 = nopack[3];
    		if (b3 < 0) b3 += 256;
    		b4 = nopack[4];
    		if (b4 < 0) b4 += 256;
    		// The 0xF0 marker carries no payload bits, so all 32 bits come from the next four
    		// bytes.
    		return ((((((b1 << 8) + b2) << 8) + b3) << 8) + b4);
    	}
    	return 0;
    }

	public static final long decodeFixed64(byte[] bytes, int offset) {
		return ( ((long)(bytes[offset + 7] & 0xff) << 56) |
		         ((long)(bytes[offset + 6] & 0xff) << 48) |
		         ((long)(bytes[offset + 5] & 0xff) << 40) |
		         ((long)(bytes[offset + 4] & 0xff) << 32) |
		         ((long)(bytes[offset + 3] & 0xff) << 24) |
		         ((long)(bytes[offset + 2] & 0xff) << 16) |
		         ((long)(bytes[offset + 1] & 0xff) << 8) |
		         ((long)(bytes[offset + 0] & 0xff) << 0));
		}

	/**
	 * Keeps only the low 8 bits, so 0x0123 is stored as 0x23.
	 */
	public static final int encodeShortAsByte(byte[] bytes, int offset, short value) {
		return encodeByte(bytes, offset, (byte) value);
	}
	
	public static final short decodeFixed16(byte[] bytes, int offset) {
		// The high byte is not masked, but the cast to short drops the sign-extended upper bits,
		// so the 16-bit result is exact.
		return (short) ( ((bytes[offset + 1]) << 8) | (bytes[offset + 0] & 0xff));
	}

	/**
	 * Unlike the other encoders, returns the index just past the message rather than its length.
	 */
	public static final int encodeMessage(byte[] buffer, int index, Persistable message) {
		WireBuffer io = new WireBuffer(buffer, index, Integer.MAX_VALUE, false);
		message.write(io);
		return index + io.getPosition(); 
	}
    
	public static final int encodeByteWrapper(byte[] buffer, int offset, UnsignedByteValue value) {
		return encodeByte(buffer, offset, value.getValue());
	}

	/** set aside 4 bytes for a long-like Value */
	public static final int encodeLongAsVarint(byte[] buffer, int offset, long value) {		
		// Only the low 32 bits survive the cast, so 0x100000001 is stored as 1.
		return encodeFixed32(buffer, offset, (int) value);
	}

	public static final int encodeLongWrapper(byte[] buffer, int offset, UnsignedIntValue msg) {
		return encodeFixed32(buffer, offset, msg.getValue());
	}
	
	/**
	 * Keeps the low 16 bits, so 0x12345 is stored as 0x2345.
	 */
	public static final int encodeIntAsFixed16(byte[] buffer, int offset, int value) {
		return encodeFixed16(buffer, offset, (short) value);
	}

	public static final short decodeByteWrapper(byte[] buffer, int offset) {
		return UnsignedByteValue.toUnsigned(buffer[offset]);
	}

	public static final int encodeShortWrapper(byte[] buffer, int offset, UnsignedShortValue value) {
		return encodeFixed16(buffer, offset, value.getValue());
	}

	public static final UnsignedByteValue decodeByteBox(byte[] buffer, int offset) {
		return new UnsignedByteValue(buffer[offset]);
	}

	public static final long decodeVarint64(byte[] buffer, int offset) {
		// Reads the same four little-endian bytes that encodeLongWrapper writes and widens them
		// through UnsignedIntValue.unsignedToLong.
		return UnsignedIntValue.unsignedToLong(decodeFixed32(buffer, offset));
	}

	/**
	 * @param isFixed32 - whether length of string is fixed32 or varint.
	 */
    public static final int utf8Size(String id, boolean isFixed32) {
    	int size;
 	   	byte[] buf = null;
 	    try {
 	    	// UTF8 is a standard charset that every Java runtime must support, so the empty catch
 	    	// is not expected to run.
 	    	buf = id.getBytes("UTF8");
 	    } catch (UnsupportedEncodingException e) {}
		// Counts UTF-8 bytes, not chars, and then adds the prefix writeStringWithMode would emit:
		// 4 for a fixed32 length, otherwise varintSize of the byte count; "héllo" is 6 bytes plus
		// 1, giving 7.
		size = buf.length;
		if (isFixed32) {
			size += 4;
		} else {
			size += varintSize(size);
		}
 	    return size;
    }

    public static final UnsignedIntValue decodeLongBox(byte[] buffer, int offset) {
		return new UnsignedIntValue(decodeFixed32(buffer, offset));
	}

    public static final int decodeShortBoxValue(byte[] buffer, int offset) {
		return UnsignedShortValue.unsignedToInt(decodeFixed16(buffer, offset));
    }
    
	public static final UnsignedShortValue decodeShortBox(byte[] buffer, int offset) {
		return new UnsignedShortValue(decodeFixed16(buffer, offset));
	}

    public static final int encodeBoolean(byte[] buffer, int offset, boolean value) {
	    buffer[offset] = (byte) (value ? 1 : 0);
	    return 1;
    }

    public static final int encodeByte(byte[] buffer, int offset, byte value) {
    	buffer[offset] = value;
    	return 1;
    }
    
    public static final int encodeChar(byte[] b, int offset, char value) {
	   b[offset + 1] = (byte) (value >>> 8);   	
	   b[offset + 0] = (byte) (value >>> 0);    	
	   return 2;
	}

    /**
     * Any nonzero byte counts as true.
     */
    public static final boolean decodeBoolean(byte[] buffer, int offset) {
		byte b = buffer[offset];
		return (b != 0);
	}

    /**
     * Double.doubleToLongBits folds every NaN into one canonical bit pattern before the
     * little-endian write.
     */
    public static final int encodeDouble(byte[] buffer, int offset, double value) {
    	encodeFixed64(buffer, offset, Double.doubleToLongBits(value));
    	return 8;
    }

    public static final byte decodeByte(byte[] buffer, int offset) {
    	return buffer[offset];
    }

     public static final int encodeFloat(byte[] buffer, int offset, float value) {
    	encodeFixed32(buffer, offset, Float.floatToIntBits(value));
    	return 4;
    }

    /**
     * 0x12345678 is stored as 78 56 34 12; the unsigned shifts and byte casts keep each slice
     * exact for negative values too.
     */
    public static final int encodeFixed32(byte[] b, int offset, int value) {
 	   b[offset + 3] = (byte) (value >>> 24);   	
 	   b[offset + 2] = (byte) (value >>> 16);   	
 	   b[offset + 1] = (byte) (value >>> 8);   	
 	   b[offset + 0] = (byte) (value >>> 0);    	
 	   return 4;
 	}

    /**
     * The cast to char keeps only the low 16 bits, so the unmasked high byte's sign bits drop out.
     */
    public static final char decodeChar(byte[] b, int offset) {    
 	   return (char)( (b[offset + 1] << 8) | (b[offset + 0] & 0xff));    	
 	}

   /**
    * The new BytePayload consumes its own bytes starting at the cursor.
    */
   public final  BytePayload readPayload() {
	   BytePayload payload = new BytePayload();
	   payload.read(this);
	   return payload;
	}

    /**
     * Uses the same ranges and tags as encodeVarint32 and builds the value in a scratch array. A
     * single writeBytes call then checks bounds for the whole value before any byte is copied; the
     * method returns the byte count.
     */
    public int writeVarint32( int nb) {
    	int len = 5;
    	byte[] b = new byte[5];

    	if (nb <= 0x7F)  {
    		b[0] = (byte) nb;
    		len = 1;
    		}
    	else if (nb <= 0x3FFF) {
    		b[0] = (byte) (((nb & 0xff00) >>> 8 ) + 0x80);
    		b[1] = (byte) (nb & 0xff);
    		len = 2;
    		}
    	else if (nb <= 0x1FFFFF) {
    		b[0] = (byte) (((nb & 0xff0000) >>> 16 ) + 0xc0);
    		b[1] = (byte) ((nb & 0xff00) >>> 8);
    		b[2] = (byte) (nb & 0xff);
    		len = 3;
    		}
    	else if (nb <= 0x0FFFFFFF) {
    		b[0] = (byte) (((nb & 0xff000000) >>> 24 ) + 0xE0);
    		b[1] = (byte) ((nb & 0x00ff0000) >>> 16);
    		b[2] = (byte) ((nb & 0x0000ff00) >>> 8);
    		b[3] = (byte) (nb & 0x000000ff);
    		len = 4;
    		}
    	else {
        	b[0] = (byte) 0xF0;
        	// ~0x0FFFFFF equals 0xFF000000, the same top-byte mask the other branches use.
        	b[1] = (byte) ((nb & ~ 0x0FFFFFF) >>> 24);
        	b[2] = (byte) ((nb & 0x00ff0000) >>> 16);
        	b[3] = (byte) ((nb & 0x0000ff00) >>> 8);
        	b[4] = (byte) (nb & 0x000000ff);
    	    len = 5;
    		}
		writeBytes(b, 0, len);
    	return len;
    }

	    
   public final  DateTime readDateTime() {
	   DateTime dateTime = new DateTime();
	   dateTime.read(this);
	   return dateTime;
	}

	   
   public final  double readDouble() {

	   byte[] data = new byte[8];
	   readBytes(data, 0, 8);
	   return decodeDouble(data, 0);
	}

    public final  void writeFixed64(long value) {
    	byte[] b = new byte[8];
    	encodeFixed64(b, 0, value);
    	writeBytes(b, 0, 8);
    }

    public final float readFloat() {
    	byte[] b = new byte[4];
  	    readBytes(b, 0, 4);
  	    return decodeFloat(b, 0);
    }	    

    public final  void writeFixed16(short value) {
    	byte[] b = new byte[2];
    	encodeFixed16(b, 0, value);
    	writeBytes(b, 0, 2);
    }

    public final  int readFixed32() {
    	byte[] b = new byte[4];
    	readBytes(b, 0, 4);
    	return decodeFixed32(b, 0);
    } 

    /**
     * Nested values get a length frame from writeNested, so readMessage can bound them and skip
     * past them; other values write their fields bare, and the reader must then consume exactly
     * what was written.
     */
    public final  void writeMessage(Persistable value) {
    	if (value instanceof Nested) { 
    		writeNested((Nested) value);
    	} else {
    		value.write(this);
    	}
    } 

    /**
     * Reads the tag byte and then only as many further bytes as its range calls for. A tag from
     * 0xF1 to 0xFF throws IOException after the cursor has already moved one byte.
     */
    public int readVarint32() throws IOException
    {
      byte[] temp = new byte[5];
      int result = 0;
      int ub0 = 0, ub1 = 0, ub2 = 0, ub3 = 0, ub4 = 0;

      readBytes(temp, 0, 1);
      ub0 = temp[0];
      if (ub0 < 0) ub0 += 256;

      if (ub0 <= 0x7F) {
        result = ub0;
      } else if (ub0 <= 0xBF) {
        readBytes(temp, 1, 1);
        ub1 = temp[1];
        if (ub1 < 0) ub1 += 256;
        result = ((ub0 & 0x3F) << 8) + ub1;
      } else if (ub0 <= 0xDF) {
        readBytes(temp, 1, 2);
        ub1 = temp[1];
        if (ub1 < 0) ub1 += 256;
        ub2 = temp[2];
        if (ub2 < 0) ub2 += 256;
        // Addition binds tighter than <<, so this is ((tag bits << 8) + ub1) << 8, which leaves
        // room for ub2.
        result = ((ub0 & 0x1F) << 8) + ub1 << 8;
        result = (result) + ub2;
      } else if (ub0 <= 0xEF) {
        readBytes(temp, 1, 3);
        ub1 = temp[1];
        if (ub1 < 0) ub1 += 256;
        ub2 = temp[2];
        if (ub2 < 0) ub2 += 256;
        ub3 = temp[3];
        if (ub3 < 0) ub3 += 256;
        result = ((ub0 & 0x0F) << 8) + ub1 << 8;
        result = ((result) + ub2) << 8;
        result = (result) + ub3;
      } else if (ub0 == 0xF0) {
        readBytes(temp, 1, 4);
        ub1 = temp[1];
        if (ub1 < 0) ub1 += 256;
        ub2 = temp[2];
        if (ub2 < 0) ub2 += 256;
        ub3 = temp[3];
        if (ub3 < 0) ub3 += 256;
        ub4 = temp[4];
        if (ub4 < 0) ub4 += 256;
        result = (ub1 << 8) + ub2 << 8;
        result = ((result) + ub3) << 8;
        result = (result) + ub4;
      } else {
        throw new IOException("ERROR_READ_BUF");
      }
      return result;
    }

	/**
	 * Reserves 4 bytes at the cursor, writes the body, then seeks back to fill in the length and
	 * returns to the end. The length pos2 - pos1 includes the 4-byte field itself, so a 10-byte
	 * body stores 14.
	 */
	public final void writeNested(Nested n) {
		int pos1 = getPosition();
		skip(4);
		n.write(this);
  		int pos2 = getPosition();
  		seek(pos1);
  		writeLength(pos2 - pos1);
  		seek(pos2);
	}
	    
    public void writeString(String string) {
    	writeStringWithMode(string, false);
    }

    public final long readFixed64() {
    	byte[] bytes = new byte[8];
    	readBytes(bytes, 0, 8);
    	return decodeFixed64(bytes, 0);
    } 
    
    /**
     * Encodes the string as UTF-8 and prefixes its byte count, as fixed32 when preWriteLength is
     * true and as a varint otherwise; an empty string writes only the prefix. The reader must use
     * the same mode in readStringWithMode.
     */
    public void writeStringWithMode(String string , boolean preWriteLength) {
	    byte[] data =  null;
	    try {
		    data =  string.getBytes("UTF8"); 
	    } catch (UnsupportedEncodingException e) {}
	    if (preWriteLength) {
	    	writeFixed32(data.length);
	    	} else {
	    		writeVarint32(data.length);
	    		}
		if (data.length == 0) return; 	    	 
	    writeBytes(data, 0, data.length);
    } 

   public final  void writeBlob(CompactDate blob) {
	   blob.write(this);
	}

   public final short readFixed16() {
      byte[] bytes = new byte[2];
	  readBytes(bytes, 0, 2);
      return decodeFixed16(bytes, 0);
    } 
   
   public final  void writeShortAsByte(short value) {
	   writeByte((byte) value);
	}

   /**
    * Must mirror the choice writeMessage made: a Nested value expects the 4-byte length frame in
    * front of its body.
    */
   public final  void readMessage(Persistable value) {
	   if (value instanceof Nested) {
		   readNested((Nested) value);
    	} else {
    		value.read(this);
    	}
	}

   public final  void writeByteWrapper(UnsignedByteValue value) {
	   value.write(this);
	}

   public final  void readNested(Nested n) {
	   // the stored length counts from the start of the length field itself
	   int start = getPosition();
	   // readVarint64 reads a fixed 4-byte int, which matches the writeFixed32 that writeLength
	   // uses.
	   int len = (int) readVarint64();
	   try {
		// Checks that the whole frame, measured from start, fits within the current limit before
		// any of the body is read.
		checkBounds(start, len);
	} catch (IOException e) {
		throw new IndexOutOfBoundsException(e.getMessage());
	}
	   // Narrowing limit to the frame end makes any read past the record throw
	   // IndexOutOfBoundsException; the outer limit is put back afterwards.
	   int savedLimit = this.limit;
	   this.limit = start + len;
	   n.read(this);
	   this.limit = savedLimit;
	   // Seeking to start + len skips any bytes the body left unread, so the next field is read
	   // from the right place.
	   seek(start + len);
	}
   

   public String readString() {
 	   return readStringWithMode(false);
    } 

   /**
    * Truncates to int and always writes 4 bytes, the width that writeNested reserves.
    */
   public final void writeLength(long len) {
    	writeFixed32((int)len);
    }

   public String readStringWithMode(boolean hasLengthPrefix) {
   		int length = 0;
	    try {
	    	if (hasLengthPrefix) {
	    		length = readFixed32();
	    		} else {
 	    			length = readVarint32();
 	    			}
		} catch (IOException e1) {
			throw new IndexOutOfBoundsException("ERROR_READ_BUF");
		}
	    // Checks the length against remaining() and, when a buffer is present, against the real
	    // end of the array, before any byte array is allocated.
	    if (length < 0 || length > remaining()
	    		|| (buffer != null && length > buffer.length - offset - position)) {
	    	throw new IndexOutOfBoundsException("ERROR_READ_BUF");
	    }

 	   byte[] data = new byte[length];
 	   readBytes(data, 0, length);
 	   String name = null;
 	   try {
		   name = new String(data, "UTF8");
	   } catch (UnsupportedEncodingException e) {
	   }
	   return name;
    } 

   public final CompactDate readBlob() {
	   CompactDate b = new CompactDate();
	   b.read(this);
	   return b;
	}

   public final  void writeLongWrapper(UnsignedIntValue msg) {
	   msg.write(this);
	}

   /**
    * Reads one byte and widens it into a short through UnsignedByteValue.toUnsigned.
    */
   public final  short readShortValue() {
		return UnsignedByteValue.toUnsigned(readByte());	
	}

   public final  void writeIntAsFixed16(int value) {
	   writeFixed16((short)value);
	}
    
    public final UnsignedByteValue readByteWrapper() {
 	   UnsignedByteValue msg = new UnsignedByteValue(readByte());
 	   return msg;
    }

    public final void writeShortWrapper(UnsignedShortValue value) {
  	   value.write(this);
    }

    public final long readVarint64() {
    	return UnsignedIntValue.unsignedToLong(readFixed32());
    } 

    public final void writeCharWrapper(IdNumber msg) {
 	   msg.write(this);
    }

    public final UnsignedIntValue readLongWrapper() {
 	   UnsignedIntValue msg = new UnsignedIntValue(readFixed32());
 	   return msg;
    }	

    public final int readShortAsInt() {
        return 	UnsignedShortValue.unsignedToInt(readFixed16());
   	}

    /**
     * b1 maps to bit 0 and b8 to bit 7, so setting only b1 and b3 writes 0x05.
     */
    public final void writeBits8(boolean b1,boolean b2,boolean b3,boolean b4,boolean b5,boolean b6,boolean b7,boolean b8) {
    	int 			val = 0;
    	if (b1) val |= 1;
    	if (b2) val |= 2;
    	if (b3) val |= 4;
    	if (b4) val |= 8;
    	if (b5) val |= 0x10;
    	if (b6) val |= 0x20;
    	if (b7) val |= 0x40;
    	if (b8) val |= 0x80;
    	writeByte((byte) val);
    } 


    public final  UnsignedShortValue readShortWrapper() {
 	   UnsignedShortValue msg = new UnsignedShortValue(readFixed16());
 	   return msg;
    }
    
    /**
     * When this is null in a writer, transfer still moves position and checks bounds but copies
     * nothing.
     */
    protected byte[] buffer = null;
    /**
     * Array index of position 0; every copy uses position + offset.
     */
    protected int offset = 0;
    protected int position = 0;  // current read/write position, relative to offset
    /**
     * limit is compared with position, which excludes offset, so limit is also counted from
     * offset.
     */
    protected int limit = 0; // maximum offset + 1 that is allowed for position.
    /**
     * Sets the copy direction in transfer: true copies from buffer into caller arrays, and false
     * copies caller arrays into buffer.
     */
    protected boolean reading = false;

    /**
     * Leaves limit at 0, so every transfer with a nonzero length fails until setup is called.
     */
    WireBuffer() {}

    public WireBuffer(byte[] theBuffer, int offset, int limit, boolean reading) {
      setup(theBuffer, offset, limit, reading);
    }

    /**
     * A span that ends exactly at limit passes, so position == limit with length 0 is allowed; the
     * message names the direction.
     */
    protected void checkBounds(int position, int length) throws IOException {
      if (position < 0 || position + length > limit) {
        throw new IOException(reading?"ERROR_READ_BUF":"ERROR_WRITE_BUF");
      }
    }

    /**
     * Moves the cursor by distance, checks that len bytes fit there, advances past them and then
     * copies. seek and skip pass null bytes and len 0 to move without copying. A failed check
     * throws IndexOutOfBoundsException and leaves position unchanged.
     */
    protected void transfer( int distance,
                             int len,
                             byte[] bytes,
                             int bytesOffset )
    {
        int             newPosition = position + distance;
        try {
			checkBounds(newPosition, len);
		} catch (IOException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
        // Position advances before the copy, so it is updated even when buffer is null and nothing
        // is stored.
        position = newPosition + len;
        if (bytes == null) {
                return;
        }
        if (reading) {
                System.arraycopy(buffer, newPosition + offset, bytes, bytesOffset, len);
        } else if (buffer != null) {
                System.arraycopy(bytes, bytesOffset, buffer, newPosition + offset, len);
        }
    }

    public final byte[] getBuffer() {
    	return buffer;
    }

    public final int getOffset() {
    	return offset;
    }

    public final IdNumber readCharWrapper() {
        IdNumber ch = new IdNumber();
 	   	ch.read(this);
 	   	return ch;
    } 

    public final int remaining() {
    	return limit - position;
    }

    /**
     * Turns the absolute target into a distance for transfer and returns the previous position; a
     * target past limit throws and the cursor stays where it was.
     */
    public final int seek(int position) {
        int oldPosition = this.position;
        transfer(position - this.position, 0, null, 0);
        return oldPosition;
    }

    /**
     * Resets position to 0, so a reused instance starts again at offset.
     */
    void setup(byte[] theBuffer, int offset, int limit, boolean reading) {
      buffer = theBuffer;
      this.offset = offset;
      position = 0;
      this.limit = limit;
      this.reading = reading;
    }

    /**
     * count may be negative, but the resulting position must stay within 0..limit.
     */
    public final void skip(int count) {
      transfer(count, 0, null, 0);
    }


    public final boolean isReading() {
        return reading;
    }

    public final int getPosition() {
        return position;
    }

    public final boolean isWriting() {
        return !reading;
    }

    /**
     * Consumes one flag byte; the decoded bits are not handed back to the caller.
     */
    public final void readBits2(boolean b1, boolean b2) {
       	int b = readByte();
       	boolean t1 = (b & 1) != 0;
       	boolean t2 = (b & 2) != 0;
    }

    public final void writeBoolean(boolean value) {
    	writeByte((byte) (value? 1 : 0));
   	}

	public final void readBits3(boolean b1,boolean b2,boolean b3) {
       	int b = readByte();
       	boolean t1 = (b & 1) != 0;
       	boolean t2 = (b & 2) != 0;
       	boolean t3 = (b & 4) != 0;
    }

	public final void readBits4(boolean b1,boolean b2,boolean b3,boolean b4) {
       	int b = readByte();
       	boolean t1 = (b & 1) != 0;
       	boolean t2 = (b & 2) != 0;
       	boolean t3 = (b & 4) != 0;
       	boolean t4 = (b & 8) != 0;
    }

    public final void writeByte(byte value) {
 	   byte[] data = new byte[1];
 	   data[0] = value;
 	   writeBytes(data, 0, 1);
    } 

	public final void readBits5(boolean b1,boolean b2,boolean b3,boolean b4,boolean b5) {
       	int b = readByte();
       	boolean t1 = (b & 1) != 0;
       	boolean t2 = (b & 2) != 0;
       	boolean t3 = (b & 4) != 0;
       	boolean t4 = (b & 8) != 0;
  	   	boolean t5 = (b & 16) != 0;
	}


    public final void writeMapField(ByteArrayValue field) {
        field.write(this);
     } 

	public final void readBits6(boolean b1,boolean b2,boolean b3,boolean b4,boolean b5,boolean b6) {
       	int b = readByte();
       	boolean t1 = (b & 1) != 0;
       	boolean t2 = (b & 2) != 0;
       	boolean t3 = (b & 4) != 0;
       	boolean t4 = (b & 8) != 0;
  	   	boolean t5 = (b & 16) != 0;
  	   	boolean t6 = (b & 32) != 0;
	}

    /**
     * Here offset indexes the caller's array and shadows the field. A zero length returns before
     * transfer, so no bounds check runs.
     */
    public final void writeBytes( byte[] bytes,
                                  int offset,
                                  int len )
    {
    	if (len == 0) return;
    	transfer(0, len, bytes, offset);
    }


    public final void readBits7(boolean b1,boolean b2,boolean b3,boolean b4,boolean b5,boolean b6,boolean b7) {
       	int b = readByte();
       	boolean t1 = (b & 1) != 0;
       	boolean t2 = (b & 2) != 0;
       	boolean t3 = (b & 4) != 0;
       	boolean t4 = (b & 8) != 0;
  	   	boolean t5 = (b & 16) != 0;
  	   	boolean t6 = (b & 32) != 0;
  	   	boolean t7 = (b & 64) != 0;
	}

	/**
	 * Like the other readBits variants, reads exactly one byte whatever the flag count, which
	 * keeps the cursor in step with writeBits8.
	 */
	public final void readBits8(boolean b1,boolean b2,boolean b3,boolean b4,boolean b5,boolean b6,boolean b7,boolean b8) {
       	int b = readByte();
       	boolean t1 = (b & 1) != 0;
       	boolean t2 = (b & 2) != 0;
       	boolean t3 = (b & 4) != 0;
       	boolean t4 = (b & 8) != 0;
  	  	boolean t5 = (b & 16) != 0;
  	   	boolean t6 = (b & 32) != 0;
  	   	boolean t7 = (b & 64) != 0;
		boolean t8 = (b & 128) != 0;
	}

	public final void writeChar(char value) {
    	byte[] b = new byte[2];
    	encodeChar(b, 0, value);
    	writeBytes(b, 0, 2);
	}

    /**
     * Only a byte equal to 1 reads as true here, while decodeBoolean accepts any nonzero value;
     * writeBoolean emits only 0 or 1, so both agree on its output.
     */
    public final boolean readBoolean() {
      byte[] bytes = new byte[1];
      readBytes(bytes, 0, 1);
      return bytes[0] == 1;
      }


    public final void writePayload(BytePayload value) {
       value.write(this);
    } 

    public final void writeBase(DateTime value) {
       value.write(this);
    } 

   public final byte readByte() {
    	byte[] bytes = new byte[1];
    	readBytes(bytes, 0, 1);
    	return bytes[0];
      }


   public final void writeDouble(double value) {
    	byte[] b = new byte[8];
    	encodeDouble(b, 0, value);
    	writeBytes(b, 0, 8);
    }

    public final ByteArrayValue readMapField() {
 	   ByteArrayValue field = new ByteArrayValue();
 	   field.read(this);
 	   return field;
    }

    /**
     * offset indexes the destination array, not the buffer, and a zero length skips the bounds
     * check.
     */
    public final void readBytes( byte[] bytes,
                                 int offset,
                                 int len )
    {
 	   if (len == 0) return;
 	   transfer(0, len, bytes, offset);
    }

   public final void writeFloat(float value) {
    	byte[] b = new byte[4];
    	encodeFloat(b, 0, value);
    	writeBytes(b, 0, 4);
    }

    public final char readChar() {
        byte[] bytes = new byte[2];
        readBytes(bytes, 0, 2);
        return decodeChar(bytes, 0);
    }

    public final void writeFixed32(int value) {
    	byte[]			b = new byte[4];
    	encodeFixed32(b, 0, value);
    	writeBytes(b, 0, 4);
    }

	/**
	 * Uses the same thresholds as encodeVarint32, so it gives the byte count writeVarint32 emits:
	 * 100 gives 1, 300 gives 2 and 0x200000 gives 4.
	 */
	public static final int varintSize(int value) {
		if (value <= 0x7F)  return 1;
		else if (value <= 0x3FFF)  return 2;		
		else if (value <= 0x1FFFFF)  return 3;
		else if (value <= 0x0FFFFFFF)  return 4;
		else return 5;       
	}

}
