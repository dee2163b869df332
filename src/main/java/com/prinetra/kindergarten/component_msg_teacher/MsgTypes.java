/*
 * Integer type codes 0 and 1, the same numbers MsgDataBinderMapper uses as variable ids.
 */
package com.prinetra.kindergarten.component_msg_teacher;

public class MsgTypes {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_DOMAIN = 1;
}
