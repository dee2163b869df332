/*
 * Routes component calls for the teacher work component to condition-picking activities. getName
 * gives the component name this handler answers to. onCall takes the action from cc and a Bundle
 * stored under KEY_DATA, and starts the matching one of four activities through CcActivityStarter,
 * passing the bundle along.
 */
package app.ui.condition

import android.os.Bundle
import app.config.AppConstants
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.prinetra.gardener.common_work_teacher.ui.activity.ConditionClassStudentActivity
import com.prinetra.gardener.common_work_teacher.ui.activity.ConditionStudentTeacherContactActivity
import com.prinetra.gardener.common_work_teacher.ui.activity.ConditionTeacherContactActivity
import com.prinetra.gardener.common_work_teacher.ui.activity.ConditionTimeTypeStudentActivity
import com.prinetra.kindergarten.common_work.util.CcActivityStarter

class ConditionRouteHandler : IComponent {

    override fun getName(): String {
        return AppConstants.WORK_TEACHER_COMPONENT
    }

    /**
     * Returns false when cc or its action is null. An unrecognized action sends an unsupported-action
     * result and returns false without starting anything.
     */
    override fun onCall(cc: CC?): Boolean {
        // The cast throws if a non-null value under KEY_DATA is not a Bundle.
        val bundle = cc?.getParamItem<Any>("KEY_DATA") as Bundle?
        val action = cc?.actionName ?: return false
        if (action == AppConstants.SHOW_CONDITION_TIME_TYPE_STUDENT) {
            CcActivityStarter
                .startActivity(cc, ConditionTimeTypeStudentActivity::class.java, 0, false, bundle)
        } else if (action == AppConstants.SHOW_CONDITION_CLASS_STUDENT) {
            CcActivityStarter
                .startActivity(cc, ConditionClassStudentActivity::class.java, 0, false, bundle)
        } else if (action == AppConstants.SHOW_CONDITION_TEACHER) {
            CcActivityStarter
                .startActivity(cc, ConditionTeacherContactActivity::class.java, 0, false, bundle)
        } else if (action == AppConstants.SHOW_CONDITION_STUDENT_TEACHER) {

            CcActivityStarter
                .startActivity(cc, ConditionStudentTeacherContactActivity::class.java, 0, false, bundle)
        } else {
            CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
            return false
        }
        return true
    }
}
