/*
 * Mutable public name and int value with only the default constructor.
 */
package com.ez.stream;

public class NamedInt {
    public String name;
    public int value;
}
