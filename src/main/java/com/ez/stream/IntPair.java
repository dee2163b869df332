/*
 * Mutable public pair of ints, both set by the constructor.
 */
package com.ez.stream;

public class IntPair {
    public int first, second;
    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
