/*
 * Holds two int type codes, 0 and 1, as shared constants.
 */
package com.prinetra.kindergarten.component_teacher_personal;

public class ConstantIds {
    public static final int TYPE_FIRST=0;
    public static final int TYPE_SECOND=1;
}
