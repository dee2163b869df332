/*
 * Wraps a raw 16-bit pattern that travels through WireBuffer as a fixed two-byte field, and reads
 * it as an unsigned number from 0 to 65535. The short field keeps the bits unchanged. Only
 * unsignedToInt, and asInt built on it, interpret them, and hashCode and toString both use that
 * unsigned reading.
 */
package app.codec;

/**
 * An unsigned 16-bit value.
 * 
 * Java does not have unsigned integers in its type system so this class wraps the bit string in a class. It is
 * converted to int type when printed. The <code>asInt()</code> method will give you a cleaner 32-bit integer value for
 * printing.
 */
public class UnsignedShortValue implements Persistable {

    /** The bit string whose value this is */
    private short value = 0;

    /** Default constructor */
    public UnsignedShortValue() {
        this((short) 0);
    }

    /**
     * Common constructor
     * 
     * @param value to be set
     */
    public UnsignedShortValue(short value) {
        this.value = value;
    }

    /**
     * Converts a <code>short</code> bit string to an <code>int</code>.
     * 
     * The most-significant negative bit is treated as the positive 2^15 bit.
     * 
     * @param value to be converted
     * @return Result
     */
    public static int unsignedToInt(short value) {
        int v = value;
        // The short is first sign-extended to int. Negative patterns then keep their low 15 bits
        // and get 2^15 added as Short.MAX_VALUE + 1. For example, (short) -1 gives 32767 + 32767 +
        // 1 = 65535, so the result always lies between 0 and 65535.
        int result = (v < 0) ? ((v & 0x7fff) + Short.MAX_VALUE + 1) : v;
        return result;
    }

    // ============================================================

    /**
     * Getter method.
     * 
     * @return the bit string whose value this is
     */
    public short getValue() {
        return value;
    }

    /**
     * Converts from the distributed wire format byte sequence. This method lets <code>instance.read(buf)</code> act
     * like a constructor such as <code>new UnsignedShortValue(buf)</code> would.
     * 
     * @param buffer
     */
    @Override
    public void read(WireBuffer buffer) {
        // The decoded two bytes replace the stored bits, and any 16-bit pattern is accepted.
        value = buffer.readFixed16();
    }

    /**
     * Converts to the distributed wire format byte sequence.
     * 
     * @param buffer
     */
    @Override
    public void write(WireBuffer buffer) {
        buffer.writeFixed16(value);
    }

    /**
     * Converts to an int value so this unsigned short can be printed.
     * 
     * @return result
     */
    public int asInt() {
        return unsignedToInt(value);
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
        return o instanceof UnsignedShortValue && ((UnsignedShortValue) o).getValue() == value;
    }

    /**
     * Useful in hash tables when this object is used as a key.
     * 
     * @return Result
     */
    @Override
    public int hashCode() {
        // The unsigned reading is used directly as the hash, so distinct bit patterns never share
        // a hash code.
        return asInt();
    }

    /**
     * Converts this value to a 32-bit int for printing.
     * 
     * @return String
     */
    @Override
    public String toString() {
        // Prints the unsigned reading, so (short) -32768 (0x8000) prints as 32768.
        return Integer.toString(asInt());
    }
}

// end
