/*
 * Boxes a byte that serializes as one byte, and shows and hashes it as an unsigned value from 0 to
 * 255.
 */
package app.codec;

public class UnsignedByteValue implements Persistable
{
  private byte value;

  public UnsignedByteValue() { value = 0; }

  public byte getValue() { return value; }

  public void read(WireBuffer b) { value = b.readByte(); }

  public void write(WireBuffer b) { b.writeByte(value); }

  public short getUnsignedValue() { return toUnsigned(value); }

  public boolean equals(Object obj) { return ((obj instanceof UnsignedByteValue) && (((UnsignedByteValue)obj).getValue() == value)); }

  public int hashCode() { return getUnsignedValue(); }

  public String toString() { return Short.toString(getUnsignedValue()); }

  public UnsignedByteValue(byte _value) { value = _value; }

  public static short toUnsigned(byte val) {
    if (val < 0) {
      // Masks off the sign bit and adds 128; e.g. -1 gives 127 + 127 + 1 = 255, and -128 gives
      // 128.
      return (short)((short)((val & 0x7F) + 127) + 1);
    }
    return (short)val;
  }

}
