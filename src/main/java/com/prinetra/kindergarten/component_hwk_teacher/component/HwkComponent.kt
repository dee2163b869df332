/*
 * Routes a component call by its action value. With no action it opens the homework list screen,
 * but only if the permission check passes. The detail action opens the detail screen, and any
 * other action opens nothing. Both launches forward the bundle stored under "KEY_DATA".
 */
package com.prinetra.kindergarten.component_hwk_teacher.component

import android.os.Bundle

import app.account.security.PermissionController

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_hwk_teacher.activity.HwkDetailActivity
import com.prinetra.kindergarten.component_hwk_teacher.activity.HwkListActivity

class HwkComponent : IComponent {

    override fun getName(): String {
        return "COMPONENT_HWK"
    }

    override fun onCall(cc: CC): Boolean {
        val actionName = cc.getActionName()
        val bundle: Bundle = cc.getParamItem("KEY_DATA")
        // A null action is the default entry, so the list screen needs no action name.
        if (actionName == null) {
            if (PermissionController.qxChildHomeworkHome()) {
                CcActivityStarter.startActivity(cc, HwkListActivity::class.java, 0, false, bundle)
            } else {
                CC.sendCCResult(cc.getCallId(), CCResult.error("permission denied"))
                return false
            }
        } else when (actionName) {
            "COMPONENT_HWK_ACTION_DETAIL" -> CcActivityStarter.startActivity(cc, HwkDetailActivity::class.java, 0, true, bundle)
            else -> {
                CC.sendCCResult(cc.getCallId(), CCResult.errorUnsupportedActionName())
                return false
            }
        }
        // Returns true for the paths that launch a screen.
        return true
    }

}
