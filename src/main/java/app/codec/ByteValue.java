/*
 * Holds one signed byte that travels as a single byte through WireBuffer's byte methods. Equality,
 * hashing and printing all use the signed value, so this wrapper, unlike the unsigned ones, never
 * widens the bits before showing them.
 */
package app.codec;

/**
 * Byte value converter. Used to send the byte value in the distributed wire format sequence.
 */
public class ByteValue implements Persistable {

    /** The bit string whose value this is */
    private byte value = 0;

    /** Default constructor */
    public ByteValue() {
        this((byte) 0);
    }

    /**
     * Common constructor
     * 
     * @param value the byte value
     */
    public ByteValue(byte value) {
        this.value = value;
    }

    // ============================================================
    /**
     * Getter method.
     * 
     * @return the bit string whose value this is
     */
    public byte getValue() {
        return value;
    }

    /**
     * Converts from the distributed wire format byte sequence. This method lets <code>instance.read(buf)</code> act
     * like a constructor such as <code>new ByteValue(buf)</code> would.
     * 
     * @param buffer
     */
    @Override
    public void read(WireBuffer buffer) {
        // The next byte from the buffer replaces the stored one.
        value = buffer.readByte();
    }

    /**
     * Converts to the distributed wire format byte sequence.
     * 
     * @param buffer
     */
    @Override
    public void write(WireBuffer buffer) {
        buffer.writeByte(value);
    }

    // ------------------------------------------------------------
    // Inherited from Object

    /**
     * The arcane Java equality test.
     * @param o
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        // Null or any other type fails the instanceof check and yields false.
        return o instanceof ByteValue && ((ByteValue) o).getValue() == value;
    }

    /**
     * Useful in hash tables when this object is used as a key.
     * @return Result
     */
    @Override
    public int hashCode() {
        // The byte is sign-extended to int, so hash codes range from -128 to 127 and equal values
        // always hash alike.
        return value;
    }

    /**
     * Converts this value to a string for printing.
     * 
     * @return String
     */
    @Override
    public String toString() {
        // Prints the signed reading; for example, the bits 0xff print as -1.
        return Byte.toString(value);
    }
}

// end
