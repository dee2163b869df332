/*
 * Boxes a String that serializes through readString and writeString, with equality and hashing by
 * content so it can key an ObjectMap; the no-argument form starts with a null value until read
 * fills it.
 */
package app.codec;

public class StringValue implements Persistable
{
  private String value;

  public StringValue() { value = null; }

  public String getValue() { return value; }

  public void read(WireBuffer b) { value = b.readString(); }

  public void write(WireBuffer b) { b.writeString(value); }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof StringValue) {
      return value.equals(((StringValue)obj).getValue());
    }
    return false;
  }

  @Override
  public int hashCode() { return value.hashCode(); }

  public String toString() { return value; }

  public StringValue(String _value) { value = _value; }

}
