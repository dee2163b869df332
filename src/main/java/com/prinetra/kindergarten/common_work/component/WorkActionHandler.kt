/*
 * Routes component calls to screens: onCall reads the action name and the Bundle under "KEY_DATA",
 * then starts ConditionActivity or CommentActivity through CcActivityStarter and passes the bundle
 * on. getName supplies the name the CC framework uses to send calls to this component.
 */
package com.prinetra.kindergarten.common_work.component

import android.os.Bundle

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.ui.activity.CommentActivity
import com.prinetra.kindergarten.common_work.ui.activity.ConditionActivity
import com.prinetra.kindergarten.common_work.util.CcActivityStarter

class WorkActionHandler : IComponent {
    override fun onCall(cc: CC): Boolean {
        val action = cc.actionName
        // The cast runs before the action check, so a call without a Bundle under "KEY_DATA"
        // throws even when the action is null.
        val bundle = cc.getParamItem<Any>("KEY_DATA") as Bundle
        if (action == null) return false
        when (action) {
            WorkConstants.ACTION_SHOW_CONDITION -> {
                CcActivityStarter.startActivity(cc, ConditionActivity::class.java, 0, false, bundle)
            }
            WorkConstants.ACTION_SHOW_COMMENT -> {
                CcActivityStarter.startActivity(cc, CommentActivity::class.java, 0, false, bundle)
            }
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
                return false
            }
        }
        // Any other non-null action starts nothing and gets an unsupported-action result.
        return true
    }

    override fun getName(): String = WorkConstants.COMPONENT_WORK

}
