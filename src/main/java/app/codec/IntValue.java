/*
 * Boxes an int that serializes as one fixed32 field, with equals and hashCode by value so that
 * instances work as ObjectMap keys.
 */
package app.codec;

public class IntValue implements Persistable
{
  private int value;

  public IntValue() { value = 0; }

  public int getValue() { return value; }

  /**
   * Consumes one fixed32, matching write.
   */
  public void read(WireBuffer b) { value = b.readFixed32(); }

  public void write(WireBuffer b) { b.writeFixed32(value); }

  @Override
  public boolean equals(Object obj) { return ((obj instanceof IntValue) && (((IntValue)obj).getValue() == value)); }

  @Override
  public int hashCode() { return value; }

  public String toString() { return Integer.toString(value); }

  public IntValue(int _value) { value = _value; }
}
