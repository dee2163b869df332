/*
 * Handles CC calls to the component named COMPONENT_OFFICE by starting office activities with the
 * Bundle taken from the KEY_DATA parameter. A call with no action name opens the list activity,
 * COMPONENT_OFFICE_ACTION_DETAIL opens the detail activity, and each start needs its own
 * PermissionController check to pass.
 */
package com.prinetra.kindergarten.component_office_teacher.component

import android.os.Bundle
import app.account.security.PermissionController
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_office_teacher.activity.OfficeDetailActivity
import com.prinetra.kindergarten.component_office_teacher.activity.OfficeListActivity

class OfficeComponent : IComponent {
    override fun onCall(cc: CC): Boolean {
        val actionName = cc.actionName
        // Declared as a non-null Bundle, so a call without KEY_DATA fails here before any activity
        // starts.
        val bundle: Bundle = cc.getParamItem("KEY_DATA")
        var started = false
        if (actionName == null) {
            if (PermissionController.qxInnerOfficeInboxList()) {
                CcActivityStarter.startActivity(cc, OfficeListActivity::class.java,
                        0, false, bundle)
                started = true
            }
        } else {
            run {
                // The hash only picks the branch; the string comparison confirms the exact name,
                // so any other action does nothing.
                when (actionName.hashCode()) {
                    -1738415015 -> if (actionName == "COMPONENT_OFFICE_ACTION_DETAIL") {
                        if (PermissionController.qxInnerOfficeNotificationDetails()) {
                            CcActivityStarter.startActivity(cc,
                                    OfficeDetailActivity::class.java, 0, true, bundle)
                            started = true
                        }
                    }
                }
            }
        }
        // True is returned only when an activity was started; otherwise false.
        return started
    }

    override fun getName(): String = "COMPONENT_OFFICE"
}
