/*
 * Integer ids 0 and 1, matching names _all and domain in ManagerDataBinderMapper.
 */
package com.prinetra.gardener.component_teacher_student_manager;

public class ViewIdConstants {
    public ViewIdConstants() {
    }

    public static final int ID_ALL = 0;

    public static final int ID_DOMAIN = 1;
}
