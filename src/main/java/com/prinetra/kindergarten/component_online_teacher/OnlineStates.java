/*
 * Holds two int state constants, idle as 0 and active as 1.
 */
package com.prinetra.kindergarten.component_online_teacher;

public class OnlineStates {

    public static final int STATE_IDLE = 0;

    public static final int STATE_ACTIVE = 1;

}
