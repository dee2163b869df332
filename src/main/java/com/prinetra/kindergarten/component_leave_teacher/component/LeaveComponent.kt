/*
 * Registers under the name "COMPONENT_LEAVE": the action "teacher_asks_for_leave" opens
 * TeacherLeaveActivity, "student_asks_for_leave" and a call without action (a leave push) open
 * LeaveListActivity, each with the Bundle read under "KEY_DATA".
 */
package com.prinetra.kindergarten.component_leave_teacher.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_leave_teacher.activity.LeaveListActivity
import com.prinetra.kindergarten.component_leave_teacher.activity.TeacherLeaveActivity

class LeaveComponent : IComponent {

    override fun getName(): String {
        return "COMPONENT_LEAVE"
    }

    override fun onCall(cc: CC): Boolean {
        val data: Bundle? = cc.getParamItem("KEY_DATA")
        when (cc.actionName) {
            "teacher_asks_for_leave" -> CcActivityStarter.startActivity(cc, TeacherLeaveActivity::class.java, 0, true, data)
            null, "student_asks_for_leave" -> CcActivityStarter.startActivity(cc, LeaveListActivity::class.java, 0, true, data)
            else -> return false
        }
        return false
    }
}
