/*
 * Converts objects of a type implementing z to and from their native form. One converter per type
 * is built once and cached under soft references in a WeakHashMap, and access is synchronized on
 * that map. Going to native calls j0() on the value, and a null value is replaced by the default
 * instance. Going from native delegates to the default instance's f.
 */
package com.sun.jna;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

public class a0 implements TypeConverter {
   // cached converters per type
   private static final Map<Class<?>, Reference<a0>> d = new WeakHashMap();
   private final Class<?> a;
   private final NativeMapped c;
   private final Class<?> b;

   public a0(Class<?> type) {
      // Types that do not implement z are rejected at construction.
      if (!NativeMapped.class.isAssignableFrom(type)) {
         throw new IllegalArgumentException("Type must derive from " + NativeMapped.class);
      } else {
         this.a = type;
         // The default instance is built first because its e() supplies the native type stored in
         // b.
         this.c = this.b();
         this.b = this.c.nativeType();
      }
   }

   public static a0 c(Class<?> type) {
      synchronized(d) {
         Reference<a0> ref = d.get(type);
         // The map entry can still exist after its referent has been collected, in which case the
         // converter is rebuilt.
         a0 conv = ref != null ? ref.get() : null;
         if (conv == null) {
            conv = new a0(type);
            d.put(type, new SoftReference(conv));
         }

         return conv;
      }
   }

   public Object toNative(Object nativeValue, ToNativeContext context) {
      if (nativeValue == null) {
         // Null stays null when the native type is d0 or a subtype. Otherwise the default
         // instance's j0() is used.
         if (Pointer.class.isAssignableFrom(this.b)) {
            return null;
         }

         nativeValue = this.b();
      }

      return ((NativeMapped)nativeValue).toNative();
   }

   public NativeMapped b() {
      // enums use their first constant as the default instance
      if (this.a.isEnum()) {
         Object[] ec = this.a.getEnumConstants();
         return (NativeMapped)ec[0];
      } else {
         return (NativeMapped)Klass.newInstance(this.a);
      }
   }

   public Class<?> nativeType() {
      return this.b;
   }

   public Object fromNative(Object value, FromNativeContext context) {
      return this.c.fromNative(value, context);
   }
}
