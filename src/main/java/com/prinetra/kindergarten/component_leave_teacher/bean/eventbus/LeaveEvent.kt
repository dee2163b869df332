/*
 * Declares LeaveEvent, an empty class that carries no fields or behavior.
 */
package com.prinetra.kindergarten.component_leave_teacher.bean.eventbus

class LeaveEvent
