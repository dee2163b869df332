/*
 * Boxes a short that serializes as one fixed16 field, with equals and hashCode by value so that it
 * can key an ObjectMap.
 */
package app.codec;

public class ShortValue implements Persistable
{
  private short value;

  public ShortValue() { value = 0; }

  public short getValue() { return value; }

  public void read(WireBuffer b) { value = b.readFixed16(); }

  public void write(WireBuffer b) { b.writeFixed16(value); }

  @Override
  public boolean equals(Object obj) { return ((obj instanceof ShortValue) && (((ShortValue)obj).getValue() == value)); }

  @Override
  public int hashCode() { return (int)value; }

  public String toString() { return Short.toString(value); }

  public ShortValue(short _value) { value = _value; }

}
