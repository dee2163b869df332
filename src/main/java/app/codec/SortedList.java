/*
 * A LinkedList that, while sorted is true, places each added element by bisecting the list instead
 * of appending it. It can drop elements equal to a neighbour and can cap the length at limit by
 * evicting the last element. ascending sets the direction, and setSorted(false) turns add and
 * addAll into plain appends without reordering what is already stored.
 */
package app.codec;

import java.util.Collection;
import java.util.LinkedList;

public class SortedList<T extends Comparable<T>> extends LinkedList<T>
{
  private static final long serialVersionUID = -9019444166911394396L;

  public static final int NO_LIMIT = -1;

  private boolean dedupe;

  private boolean ascending;

  private boolean sorted = true;

  private int limit;

  /**
   * With dedupe set, compares against the previous element when ascending; otherwise against the
   * element at idx, or against the last one when idx is the end.
   */
  private void insertAt(int idx, T obj) {
    boolean  dup = false;
    if (isAscending()) {
      if (idx > 0) dup = (dedupe && (obj.compareTo((T)(Comparable)get(idx - 1)) == 0));
    }
    else {
      dup = (dedupe && (obj.compareTo((T)(Comparable)((idx < size()) ? get(idx) : get(idx - 1))) == 0));
    }
    if (!dup) add(idx, obj);
  }

  /**
   * An empty list uses super.add because the overridden add would route straight back here. A
   * limit of zero or less means no cap; once the list is full, an element enters only if isBefore
   * puts it ahead of the last one, which is then removed.
   */
  private void insertSorted(T obj) {
    int size = size();
    if (size == 0) {
      super.add(obj);
    }
    else {
      if ((limit <= 0) || (isBefore(obj, (T)(Comparable)getLast())) || (size < limit)) {
        insertInRange(0, size, obj);
        if ((limit > 0) && (size() > limit)) {
          removeLast();
        }
      }
    }
  }

  /**
   * E.g. ascending [1,3,5] with 4: the midpoint 1 holds 3 and diff > 0, so it recurses on (1,3)
   * and then (1,2), where pos + 1 == end and insertAt(2) gives [1,3,4,5]. An equal element is added at the
   * midpoint unless dedupe is set.
   */
  private void insertInRange(int start, int end, T obj) {
    if (start > end) return;
    if (start == end) add(start, obj);
    else {
      int pos = ((end + start) / 2);
      T element = (T)(Comparable)get(pos);
      int diff = obj.compareTo(element);
      if (!isAscending()) diff *= -1;
      if (diff > 0) {
        if ((pos + 1) == end) insertAt(end, obj);
        else insertInRange(pos, end, obj);
      }
      else if (diff < 0) {
        if (start == pos) insertAt(pos, obj);
        else insertInRange(start, pos, obj);
      }
      else {
        if (!dedupe) {
          add(pos, obj);
        }
      }
    }
  }

  @Override
  public boolean add(T obj) {
    if (!sorted) return super.add(obj);
    else {
      insertSorted(obj);
    }
    return true;
  }

  @Override
  public boolean addAll(Collection<? extends T> col) {
    if (!sorted) return super.addAll(col);
    else {
      if (col == null) return false;
      for (T obj: col) {
        insertSorted(obj);
      }
    }
    return true;
  }

  protected Boolean isBefore(T arg1, T arg2) {
    boolean ret = false;
    if (arg1  == null) { }
    else {
      ret = (arg1.compareTo(arg2) > 0);
    }
    // Ascending order counts an equal element as before; a null arg1 counts as before only when
    // ascending.
    return isAscending() ? !ret : ret;
  }

  protected Boolean isEqual(T arg1, T arg2) {
    boolean ret = false;
    if (arg1  == null) {
      if (arg2 == null) ret = true;
    }
    else if (arg2 != null) {
      ret = (arg1.compareTo(arg2) == 0);
    }
    return ret;
  }

  public int getLimit() { return limit; }

  public String elementToString(T obj) { return obj.toString(); }

  public boolean isAscending() { return ascending; }

  public boolean isSorted() { return sorted; }

  public SortedList(int argLimit) { this(argLimit, false, true); }

  public SortedList() { this(NO_LIMIT); }

  public SortedList(int argLimit, boolean argDedupe, boolean argAscending) {
    limit = argLimit;
    dedupe = argDedupe;
    ascending = argAscending;
  }

  public void setAscending(boolean argAscending) { ascending = argAscending; }

  public void setLimit(int argLimit) { limit = argLimit; }

  public void setSorted(boolean argSorted) { sorted = argSorted; }

  public void setDedupe(boolean argDedupe) { dedupe = argDedupe; }

}
