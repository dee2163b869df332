/*
 * Int codes for two states: none is 0 and default is 1.
 */
package com.prinetra.kindergarten.component_teacher_cc;

public class CcType {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_DEFAULT = 1;
}
