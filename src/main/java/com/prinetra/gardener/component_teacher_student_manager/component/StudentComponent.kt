/*
 * Exposes the student manager through the component bus under the name COMPONENT_STUDENT_MANAGER:
 * a call with no action name starts the student list screen and hands it the Bundle passed as
 * KEY_DATA.
 */
package com.prinetra.gardener.component_teacher_student_manager.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.gardener.component_teacher_student_manager.activity.StuListActivity
import com.prinetra.kindergarten.common_work.util.CcActivityStarter

class StudentComponent : IComponent {


    override fun onCall(cc: CC): Boolean {
        val actionName = cc.actionName
        val b: Bundle = cc.getParamItem("KEY_DATA")
        // Only a call without an action name is handled: it opens the student list
        when(actionName){
            null -> CcActivityStarter.start(cc, StuListActivity::class.java, 0, false, b)
        }
        // This is always true, even for an action name that falls through the when block.
        return true
    }

    override fun getName(): String = "COMPONENT_STUDENT_MANAGER"
}
