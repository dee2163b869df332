/*
 * Registers under the name "COMPONENT_SCAN": opens ScanActivity, which answers the call later
 * with the scanned person's morning check under "DATA".
 */
package com.prinetra.kindergarten.component_scan_teacher.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_scan_teacher.activity.ScanActivity

class ScanComponent : IComponent {

    override fun getName(): String {
        return "COMPONENT_SCAN"
    }

    override fun onCall(cc: CC): Boolean {
        val data: Bundle? = cc.getParamItem("KEY_DATA")
        return CcActivityStarter.startActivity(cc, ScanActivity::class.java, 0, false, data)
    }
}
