/*
 * Immutable holder for two values of independent types, read through getters.
 */
package app.codec;

public class Pair<E1, E2>
{
  protected final E1 first;
  protected final E2 second;

  public Pair(E1 arg1, E2 arg2) {
    first = arg1;
    second = arg2;
  }

  public E1 getFirst() { return first; }

  public E2 getSecond() { return second; }

}
