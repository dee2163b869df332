/*
 * A CharSequence whose text lives in native memory. The constructor copies the string into an a_2
 * block, either as wide characters when given the marker or as bytes in the named encoding
 * followed by a zero byte. Every CharSequence method decodes the text again through toString.
 * Comparison and equality use the decoded text against the other object's toString().
 */
package com.sun.jna;

class b0 implements CharSequence, Comparable {
   private Pointer a;
   private String b;
   // encoding marker for wide character storage
   static final String c = "--WIDE-STRING--";

   public b0(String s) {
      this(s, Native.getDefaultStringEncoding());
   }

   public Pointer a() {
      return this.a;
   }

   public char charAt(int index) {
      return this.toString().charAt(index);
   }

   public int compareTo(Object other) {
      // Null sorts before this object. Otherwise ordering follows the decoded text.
      return other == null ? 1 : this.toString().compareTo(other.toString());
   }

   public boolean equals(Object other) {
      return other instanceof CharSequence && this.compareTo(other) == 0;
   }

   public int hashCode() {
      return this.toString().hashCode();
   }

   public int length() {
      return this.toString().length();
   }

   public CharSequence subSequence(int start, int end) {
      return this.toString().subSequence(start, end);
   }

   public String toString() {
      // Wide storage is read with E(0). Anything else is read with y(0, b) using the stored
      // encoding.
      return "--WIDE-STRING--".equals(this.b) ? this.a.getWideString(0L) : this.a.getString(0L, this.b);
   }

   public b0(String s, boolean wide) {
      this(s, wide ? "--WIDE-STRING--" : Native.getDefaultStringEncoding());
   }

   public b0(WString array) {
      this(array.toString(), "--WIDE-STRING--");
   }

   public b0(String s, String encoding) {
      if (s == null) {
         throw new NullPointerException("String must not be null");
      } else {
         this.b = encoding;
         if ("--WIDE-STRING--".equals(encoding)) {
            // The size is one extra character times Native.q bytes, which leaves room for a
            // terminator. For example, "abc" with a Native.q of 2 gives 8 bytes.
            int len = (s.length() + 1) * Native.WCHAR_SIZE;
            this.a = new a_2(len);
            this.a.setWideString(0L, s);
         } else {
            byte[] data = Native.getBytes(s, encoding);
            // One extra byte holds the zero written at offset data.length. For example, 3 encoded
            // bytes need a 4-byte block with the zero at offset 3.
            this.a = new a_2(data.length + 1);
            this.a.write(0L, data, 0, data.length);
            this.a.setByte(data.length, (byte)0);
         }

      }
   }

   private class a_2 extends Memory {
      public a_2(long size) {
         super(size);
      }

      /**
       * The block's toString delegates to the owning b0, so printing the memory shows the text.
       */
      public String toString() {
         return b0.this.toString();
      }
   }
}
