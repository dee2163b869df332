/*
 * Boxes a long that serializes as one fixed64 field, with equality and hashing by value so it can
 * act as an ObjectMap key.
 */
package app.codec;

public class LongValue implements Persistable
{
  private long value;

  public LongValue() { value = 0; }

  public long getValue() { return value; }

  public void read(WireBuffer b) { value = b.readFixed64(); }

  public void write(WireBuffer b) { b.writeFixed64(value); }

  public boolean equals(Object obj) { return ((obj instanceof LongValue) && (value == ((LongValue)obj).getValue())); }

  /**
   * Folds the high 32 bits into the low ones.
   */
  public int hashCode() { return (int)(value ^ (value >>> 32)); }

  public String toString() { return Long.toString(value); }

  public LongValue(long _value) { value = _value; }
}
