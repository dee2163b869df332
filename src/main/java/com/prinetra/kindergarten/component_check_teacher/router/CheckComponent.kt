/*
 * Routes component calls to the check management screen. A call with no action name starts
 * CheckManageActivity, passing on the Bundle stored under "KEY_DATA", but only when a permission
 * check passes.
 */
package com.prinetra.kindergarten.component_check_teacher.router

import android.os.Bundle
import app.account.security.PermissionChecker
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_check_teacher.activity.CheckManageActivity

class CheckComponent : IComponent {


    /**
     * Callers must use this exact name to reach this component through CC.
     */
    override fun getName(): String {
        return "COMPONENT_CHECK"
    }

    override fun onCall(cc: CC): Boolean {
        val action = cc.actionName
        val params: Bundle = cc.getParamItem<Bundle>("KEY_DATA")
        when(action){

            // A call without an action name opens the check management page
            null ->{
                // The second check runs only when the first returns false, and the activity starts
                // if either returns true.
                if(PermissionChecker.checkPerm010101Prompt() || PermissionChecker.checkPerm011001WithToast()){
                    return CcActivityStarter.startActivity(
                        cc,
                        CheckManageActivity::class.java,
                        0,
                        false,
                        params
                    )
                }
            }
        }

        // A refused permission or an unknown action starts nothing, so no result will follow.
        return false
    }
}
