/*
 * Wraps a raw 32-bit pattern that travels through WireBuffer as a fixed four-byte field, and reads
 * it as an unsigned number from 0 to 4294967295. The int field keeps the bits unchanged. Only
 * unsignedToLong, and asLong built on it, treat the bits as unsigned, and toString and hashCode
 * both go through asLong.
 */
package app.codec;

/**
 * An unsigned 32-bit value.
 * 
 * Java does not have unsigned integers in its type system so this class wraps the bit string in a class. It is
 * converted to long type when printed. The <code>asLong()</code> method will give you a cleaner 64-bit integer value
 * for printing.
 */
public class UnsignedIntValue implements Persistable {

    /** The bit string whose value this is */
    private int value = 0;

    /** Default constructor */
    public UnsignedIntValue() {
        this(0);
    }

    /**
     * Common constructor
     * 
     * @param value the value to be set
     */
    public UnsignedIntValue(int value) {
        this.value = value;
    }

    /**
     * Converts an <code>int</code> bit string to a <code>long</code>.
     * 
     * The most-significant negative bit is treated as the positive 2^31 bit.
     * 
     * @param value
     * @return Result
     */
    public static long unsignedToLong(int value) {
        // Negative patterns keep their low 31 bits and get 2^31 added back as Integer.MAX_VALUE +
        // 1, in long arithmetic so the sum cannot overflow. For example, -1 (0xffffffff) becomes
        // 2147483647 + 2147483647 + 1 = 4294967295. Non-negative values are widened unchanged.
        long result = (value < 0) ? ((value & 0x7fffffff) + (long) Integer.MAX_VALUE + 1L) : value;
        return result;
    }

    // ============================================================

    /**
     * Getter method.
     * 
     * @return the bit string whose value this is
     */
    public int getValue() {
        return value;
    }

    /**
     * Converts from the distributed wire format byte sequence. This method lets <code>instance.read(buf)</code> act
     * like a constructor such as <code>new UnsignedIntValue(buf)</code> would.
     * 
     * @param buffer
     */
    @Override
    public void read(WireBuffer buffer) {
        // The four decoded bytes replace the stored bits with no range check, since every 32-bit
        // pattern is a valid unsigned value.
        value = buffer.readFixed32();
    }

    /**
     * Converts to the distributed wire format byte sequence.
     * 
     * @param buffer
     */
    @Override
    public void write(WireBuffer buffer) {
        buffer.writeFixed32(value);
    }

    /**
     * Converts to a long value so this unsigned int can be printed.
     * 
     * @return Result
     */
    public long asLong() {
        return unsignedToLong(value);
    }

    // ------------------------------------------------------------
    // Inherited from Object

    /**
     * The arcane Java equality test.
     * 
     * @param o
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedIntValue && ((UnsignedIntValue) o).getValue() == value;
    }

    /**
     * Useful in hash tables when this object is used as a key.
     * 
     * @return Result
     */
    @Override
    public int hashCode() {
        long v = asLong();
        // Folds the high half into the low half, as Long.hashCode does. Because asLong never
        // exceeds 2^32 - 1, the high half is always zero, so the hash equals the raw bit pattern.
        return (int) (v ^ (v >>> 32));
    }

    /**
     * Converts this value to a 64-bit long integer for printing.
     * 
     * @return String
     */
    @Override
    public String toString() {
        // Prints the unsigned reading, so the bits 0xffffffff print as 4294967295 rather than -1.
        return Long.toString(asLong());
    }
}

// end
