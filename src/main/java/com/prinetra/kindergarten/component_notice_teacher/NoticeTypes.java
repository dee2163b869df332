/*
 * Integer type codes 0 and 1, the same numbers NoticeDataBinderMapper uses as variable ids.
 */
package com.prinetra.kindergarten.component_notice_teacher;

public class NoticeTypes {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_DOMAIN = 1;
}
