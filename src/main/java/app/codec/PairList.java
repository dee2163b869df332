/*
 * An ArrayList of SerializablePair that serializes as a varint count followed by each pair as a
 * message. The two classes given at construction let read create empty pairs to fill; if either is
 * null, read returns without consuming anything.
 */
package app.codec;

import java.io.IOException;
import java.util.ArrayList;

public class PairList<E1 extends Persistable, E2 extends Persistable> extends ArrayList<SerializablePair<E1, E2>> implements Persistable
{

  private static final long serialVersionUID = -7134287991357124846L;

  private Class<? extends Persistable> firstClass = null, secondClass = null;

  public PairList(Class<? extends Persistable> _firstClass, Class<? extends Persistable> _secondClass) {
    firstClass = _firstClass; 
    secondClass = _secondClass;
  }

  public void read(WireBuffer wb) {
      if (firstClass == null || secondClass == null) return;
      try {
          // An IOException ends the read with an unchecked exception that carries it.
          int size = wb.readVarint32();
          for (int i = 0; i < size; i++) {
              // A pair whose classes cannot be instantiated ends the read with an unchecked
              // exception.
              try {
                  SerializablePair<E1, E2> p = new SerializablePair<E1, E2>(firstClass, secondClass);
                  wb.readMessage(p);
                  add(p);
              } catch (InstantiationException e) {
                  throw new IllegalStateException(e);
              } catch (IllegalAccessException e) {
                  throw new IllegalStateException(e);
              }
          }
      } catch (IOException e) {
          throw new IllegalStateException(e);
      }
  }

  public void write(WireBuffer wb) {
      int size = size();
      wb.writeVarint32(size);
      for(int i=0; i<size; i++) {
          wb.writeMessage(get(i));
      }
  }
}
