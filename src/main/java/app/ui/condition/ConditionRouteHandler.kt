/*
 * Routes component calls for the teacher work component to condition-picking activities. getName
 * gives the component name this handler answers to. a() takes the action from cc and a Bundle
 * stored under KEY_DATA, and starts the matching one of four activities through CcActivityStarter,
 * passing the bundle along.
 */
package app.ui.condition

import android.os.Bundle
import app.config.AppConstants
import com.billy.cc.core.component.c_2
import com.billy.cc.core.component.l
import com.prinetra.gardener.common_work_teacher.ui.activity.ConditionClassStudentActivity
import com.prinetra.gardener.common_work_teacher.ui.activity.ConditionStudentTeacherContactActivity
import com.prinetra.gardener.common_work_teacher.ui.activity.ConditionTeacherContactActivity
import com.prinetra.gardener.common_work_teacher.ui.activity.ConditionTimeTypeStudentActivity
import com.prinetra.kindergarten.common_work.util.CcActivityStarter

class ConditionRouteHandler : l {

    override fun getName(): String {
        return AppConstants.ixmeRaComponent
    }

    /**
     * Returns false only when cc or its action is null. An unrecognized action still returns true
     * without starting anything.
     */
    override fun a(cc: c_2?): Boolean {
        // The cast throws if a non-null value under KEY_DATA is not a Bundle.
        val bundle = cc?.D("KEY_DATA") as Bundle?
        val action = cc?.w() ?: return false
        if (action == AppConstants.showConditionTimeTypeStudent) {
            CcActivityStarter
                .startActivity(cc, ConditionTimeTypeStudentActivity::class.java, 0, false, bundle)
        } else if (action == AppConstants.showConditionClassStudent) {
            CcActivityStarter
                .startActivity(cc, ConditionClassStudentActivity::class.java, 0, false, bundle)
        } else if (action == AppConstants.showConditionTeacher) {
            CcActivityStarter
                .startActivity(cc, ConditionTeacherContactActivity::class.java, 0, false, bundle)
        } else if (action == AppConstants.showConditionStudentTeacher) {
            CcActivityStarter
                .startActivity(cc, ConditionStudentTeacherContactActivity::class.java, 0, false, bundle)
        }
        return true
    }
}
