/*
 * A b_2 callback with an invoke taking an argument array, its return type and a class array from
 * k().
 */
package com.sun.jna;

public interface d_2 extends b_2 {
   Object d(Object[] args);

   Class<?> getReturnType();

   Class<?>[] k();
}
