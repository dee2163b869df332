/*
 * Base for z types that wrap a d0 value. The no-argument constructor starts from d0.b. equals and
 * hashCode compare the wrapped values, so two wrappers of the same d0 are equal. f creates a new
 * instance of the concrete subclass through r.a and stores the argument in it, while null stays
 * null.
 */
package com.sun.jna;

public abstract class e0 implements NativeMapped {
   private Pointer a;

   protected e0(Pointer p) {
      this.a = p;
   }

   protected e0() {
      this.a = Pointer.NULL;
   }

   public void R0(Pointer p) {
      this.a = p;
   }

   public Class<?> nativeType() {
      return Pointer.class;
   }

   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (o instanceof e0) {
         Pointer other = ((e0)o).h0();
         return this.a == null ? other == null : this.a.equals(other);
      } else {
         return false;
      }
   }

   public Object fromNative(Object arg, FromNativeContext context) {
      if (arg == null) {
         return null;
      } else {
         e0 p = Klass.newInstance(this.getClass());
         p.a = (Pointer)arg;
         return p;
      }
   }

   public Pointer h0() {
      return this.a;
   }

   @Override
   public int hashCode() {
      return this.a != null ? this.a.hashCode() : 0;
   }

   public Object toNative() {
      return this.h0();
   }

   @Override
   public String toString() {
      // A null pointer prints as "NULL". Otherwise the pointer text is followed by the default
      // object text.
      return this.a == null ? "NULL" : this.a.toString() + " (" + super.toString() + ")";
   }
}
