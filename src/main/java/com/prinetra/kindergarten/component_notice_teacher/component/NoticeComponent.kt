/*
 * Entry point for the CC component named COMPONENT_NOTICE. A call with no action name opens
 * NoticeListActivity with the Bundle taken from the KEY_DATA parameter, but only if
 * PermissionController.qxNotificationManagerHome() returns true.
 */
package com.prinetra.kindergarten.component_notice_teacher.component

import android.os.Bundle
import app.account.security.PermissionController
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_notice_teacher.activity.NoticeListActivity

class NoticeComponent : IComponent {

    override fun onCall(cc: CC): Boolean {
        val actionName = cc.getActionName()
        val bundle: Bundle = cc.getParamItem("KEY_DATA")
        when {

            // A non-null action name, or a failed permission check, starts nothing and sends
            // an error result.
            actionName == null -> if (PermissionController.qxNotificationManagerHome()) {
                CcActivityStarter.startActivity(
                        cc,
                        NoticeListActivity::class.java,
                        0,
                        false,
                        bundle)
            } else {
                CC.sendCCResult(cc.getCallId(), CCResult.error("permission denied"))
            }
            else -> CC.sendCCResult(cc.getCallId(), CCResult.error("unsupported action: $actionName"))
        }
        return true
    }

    override fun getName(): String = "COMPONENT_NOTICE"
}
