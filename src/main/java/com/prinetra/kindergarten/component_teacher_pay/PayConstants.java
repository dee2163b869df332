/*
 * Two int type codes, 0 and 1, copied into callers at compile time.
 */
package com.prinetra.kindergarten.component_teacher_pay;

public class PayConstants {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;
}
