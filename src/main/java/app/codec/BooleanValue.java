/*
 * Carries one boolean flag through WireBuffer's boolean read and write methods, and also offers a
 * one-byte 0 or 1 form. Equality, hashing and printing all depend on the flag alone, so two
 * instances holding the same flag behave identically as map keys.
 */
package app.codec;

/**
 * Boolean value converter. Used to send a boolean value in the distributed wire format sequence.
 */
public class BooleanValue implements Persistable {

    /** The value this instance represents */
    private boolean flag = false;

    /** Default constructor */
    public BooleanValue() {
        this(false);
    }

    /**
     * Common constructor
     * 
     * @param flag value to be set this instance.
     */
    public BooleanValue(boolean flag) {
        this.flag = flag;
    }

    // ============================================================

    /**
     * Getter method.
     * 
     * @return the value this instance represents
     */
    public boolean getValue() {
        return flag;
    }

    /**
     * Converts a <code>true</code> value to 0x01 and <code>false</code> to 0x00.
     * 
     * @return value 1 byte value: 0x00 or 0x01
     */
    public byte asByte() {
        // The flag maps to exactly 1 or 0, never to any other byte value.
        return (byte) (flag ? 1 : 0);
    }

    /**
     * Converts from the distributed wire format byte sequence. This method lets <code>instance.read(buf)</code> act
     * like a constructor such as <code>new BooleanValue(buf)</code> would.
     * 
     * @param buffer
     */
    @Override
    public void read(WireBuffer buffer) {
        // The decoded flag replaces the current one, and the byte layout on the wire is left to
        // WireBuffer.
        flag = buffer.readBoolean();
    }

    /**
     * Converts to the distributed wire format byte sequence.
     * 
     * @param buffer
     */
    @Override
    public void write(WireBuffer buffer) {
        buffer.writeBoolean(flag);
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
        // Only another BooleanValue can be equal, and null fails the instanceof test and gives
        // false.
        return o instanceof BooleanValue && ((BooleanValue) o).getValue() == flag;
    }

    /**
     * Useful in hash tables when this object is used as a key.
     * 
     * @return Result
     */
    @Override
    public int hashCode() {
        // Uses the same two constants as Boolean.hashCode, so a BooleanValue hashes exactly like
        // the Boolean it wraps.
        return flag ? 1231 : 1237;
    }

    /**
     * Converts this value to a string for printing.
     * 
     * @return String
     */
    @Override
    public String toString() {
        return Boolean.toString(flag);
    }
}

// end
