package com.sun.jna;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A callback interface holding a name constant and the Object method names hashCode, equals and
 * toString. The nested a_2 receives a callback together with a thrown error.
 */
public interface b_2 {
   String b_4 = "callback";
   List<String> c = Collections.unmodifiableList(Arrays.asList("hashCode", "equals", "toString"));

   public static interface a_2 {
      void a(b_2 callback, Throwable error);
   }
}
