/*
 * Exposes the teacher list through the component bus under the name COMPONENT_TEACHER_MANAGER: a
 * call with no action name starts TeacherListActivity and hands it the Bundle passed as KEY_DATA.
 */
package com.prinetra.gardener.component_teacher_student_manager.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.gardener.component_teacher_teacher_manager.activity.TeacherListActivity
import com.prinetra.kindergarten.common_work.util.CcActivityStarter

class TeacherComponent : IComponent {


    override fun onCall(cc: CC): Boolean {
        val actionName = cc.actionName
        val b: Bundle = cc.getParamItem("KEY_DATA")
        // Only a call without an action name is handled: it opens the teacher list
        when(actionName){
            null -> CcActivityStarter.start(cc, TeacherListActivity::class.java, 0, false, b)
        }
        // This is always true, whatever the action name, including names the when block skips.
        return true
    }

    override fun getName(): String = "COMPONENT_TEACHER_MANAGER"
}
