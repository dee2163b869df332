/*
 * Stores a method, its argument array and its flags next to the native class passed to j. The
 * getters return the exact objects given to the constructor.
 */
package com.sun.jna;

import java.lang.reflect.Method;

public class c_2 extends FromNativeContext {
   private Method b;
   private Object[] c;
   private int d;

   c_2(final Class<?> nativeClass, final Method method, final Object args[], final int flags) {
      super(nativeClass);
      this.b = method;
      this.c = args;
      this.d = flags;
   }

   /**
    * @return the arguments given to the constructor
    */
   public Object[] b() {
      return c;
   }

   /**
    * @return the flags given to the constructor
    */
   public int c() {
      return d;
   }

   /**
    * @return the method given to the constructor
    */
   public Method d() {
      return b;
   }
}
