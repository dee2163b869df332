/*
 * A HashMap of Persistable keys and values that serializes as a varint count followed by
 * alternating key and value messages. read instantiates both from the stored classes, so for
 * lookups to work the keys need value-based equals and hashCode, as IntValue and StringValue have.
 */
package app.codec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ObjectMap<K extends Persistable, V extends Persistable>
  extends HashMap<K, V>
  implements Persistable
{

  private static final long serialVersionUID = 776895450261025139L;

  private Class<?> keyClass=null, valueClass=null;

  public ObjectMap(Class<? extends Persistable> keyClass, Class<? extends Persistable> valueClass) {
    this.keyClass = keyClass;
    this.valueClass = valueClass;
  }

  @Override
  public void read(WireBuffer wb) {
    if ((keyClass == null) || (valueClass == null)) return;
    try {
      int size = wb.readVarint32();
      for (int i = 0; i < size; i++) {
        K key = (K)keyClass.newInstance();
        V value = (V)valueClass.newInstance();
        wb.readMessage(key);
        wb.readMessage(value);
        // A repeated key replaces the earlier value, so the map can end up smaller than the count
        // read.
        put(key, value);
      }
    }
    catch (InstantiationException e) { e.printStackTrace(); }
    catch (IllegalAccessException e) { e.printStackTrace(); }
    catch (IOException e) { throw new RuntimeException(e); }
  }

  @Override
  public void write(WireBuffer wb) {
    wb.writeVarint32(size());
    Set<Entry<K, V>> entrySet = entrySet();
    for (Map.Entry<K, V> e : entrySet) {
      wb.writeMessage(e.getKey());
      wb.writeMessage(e.getValue());
    }
  }

}
