/*
 * An ArrayList of Persistable elements that serializes as a varint count followed by each element
 * as a message; read creates every element through the stored class's no-argument constructor.
 */
package app.codec;

import java.io.IOException;
import java.util.ArrayList;

public class ObjectList<E extends Persistable> extends ArrayList<E> implements Persistable
{

  private static final long serialVersionUID = 3563894552762726849L;

  private Class<?> elementClass=null;

  public ObjectList(Class<? extends Persistable> _objectClass) {
    elementClass = _objectClass;
  }

  public void read(WireBuffer wb) {
    if (elementClass == null) return;
    try {
      int size = wb.readVarint32();
      for (int i = 0; i < size; i++) {
        // Unlike in PairList, an instantiation failure here ends the whole read, and the elements
        // already added stay.
        Persistable p = (Persistable)elementClass.newInstance();
        wb.readMessage(p);
        add((E)p);
      }
    }
    catch (InstantiationException e) { throw new IllegalStateException(e); }
    catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    catch (IOException e) { throw new IllegalStateException(e); }
  }

  public void write(WireBuffer wb) {
    int size = size();
    wb.writeVarint32(size);
    for (int i = 0; i < size; i++) {
      wb.writeMessage((Persistable)get(i));
    }
  }

}
