/*
 * Callback that receives an isHave flag together with some content text.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

interface PMonthAttendanceCallBack {
    fun PDayAttendanceStructions(isHave: Boolean, content: String)
}
