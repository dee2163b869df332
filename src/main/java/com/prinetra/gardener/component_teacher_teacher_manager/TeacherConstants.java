/*
 * Two integer mode flags: 0 for the default mode and 1 for the alternate mode.
 */
package com.prinetra.gardener.component_teacher_teacher_manager;

public class TeacherConstants {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
}
