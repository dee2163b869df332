/*
 * Registers under the name "COMPONENT_BUS" and, in onCall, opens BusListActivity through
 * CcActivityStarter when there is no action name and PermissionController.qxCarCheckInfo() passes,
 * forwarding the Bundle read under "KEY_DATA".
 */
package com.prinetra.kindergarten.component_bus_teacher.component

import android.os.Bundle
import app.account.security.PermissionController
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_bus_teacher.activity.BusListActivity

class BusComponent : IComponent {

    override fun getName(): String {
        return "COMPONENT_BUS"
    }

    override fun onCall(cc: CC): Boolean {
        val actionName: String? = cc.actionName
        val data: Bundle? = cc.getParamItem("KEY_DATA")
        // Only a call without an action name opens the bus list
        if (actionName == null) {
            // If the permission check fails, nothing is started, and a null data Bundle is passed
            // on unchanged.
            if (PermissionController.qxCarCheckInfo()) CcActivityStarter.startActivity(
                cc,
                BusListActivity::class.java,
                0,
                true,
                data
            )
        }
        // False is returned on every path, whether or not an activity was started.
        return false
    }
}
