/*
 * A pair of Persistable values that serializes as two nested messages, first then second. The
 * class-based constructor builds both through their no-argument constructors, which is how
 * PairList creates pairs before reading into them.
 */
package app.codec;

public class SerializablePair<E1 extends Persistable, E2 extends Persistable>
  extends Pair<E1, E2>
  implements Persistable
{
  public SerializablePair() {
    super(null, null);
  }

  public SerializablePair(Class<? extends Persistable> clazz1, Class<? extends Persistable> clazz2)
    throws InstantiationException, IllegalAccessException
  {
    super((E1) clazz1.newInstance(), (E2) clazz2.newInstance());
  }

  public void read(WireBuffer wb) {
    wb.readMessage(first);
    wb.readMessage(second);
  }

  public void write(WireBuffer wb) {
    wb.writeMessage(first);
    wb.writeMessage(second);
  }


}
