/*
 * Two int type codes, 0 and 1, which are compile-time constants copied into every class that reads
 * them.
 */
package com.prinetra.kindergarten.component_teacher_exhort;

public class ExhortConstants {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;
}
