/*
 * Types that write themselves to, and read themselves from, a WireBuffer in one order.
 */
package app.codec;

public interface Persistable
{
   
  public void read(WireBuffer b);

  public void write(WireBuffer b);

}
