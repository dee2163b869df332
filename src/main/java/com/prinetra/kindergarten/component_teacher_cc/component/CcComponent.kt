/*
 * Routes incoming component calls to one of three screens, always forwarding the bundle read from
 * the call parameters under "KEY_DATA"; callers reach it through the name returned by getName.
 */
package com.prinetra.kindergarten.component_teacher_cc.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_teacher_cc.activity.CookbookActivity
import com.prinetra.kindergarten.component_teacher_cc.activity.CookbookAndCourseActivity
import com.prinetra.kindergarten.component_teacher_cc.activity.CourseActivity

class CcComponent : IComponent {
    // No action opens the combined page, the old-cookbook action opens the cookbook, any other action the course
    override fun onCall(cc: CC): Boolean {
        val actionName = cc.actionName
        // The bundle is read before the action is checked, so every branch hands the same caller
        // data to whichever activity it starts.
        val bundle: Bundle = cc.getParamItem<Bundle>("KEY_DATA")
        if (actionName == null) {
            CcActivityStarter.startActivity(cc, CookbookAndCourseActivity::class.java, 0, false, bundle)
        } else if (actionName == "COMPONENT_CC_ACTION_OLD_COOKBOOK") {
            CcActivityStarter.startActivity(cc, CookbookActivity::class.java, 0, false, bundle)
        } else {
            CcActivityStarter.startActivity(cc, CourseActivity::class.java, 0, false, bundle)
        }
        return true
    }

    override fun getName(): String {
        // Callers must use exactly this string as the component name for their call to reach
        // onCall.
        return "COMPONENT_CC"
    }

}
