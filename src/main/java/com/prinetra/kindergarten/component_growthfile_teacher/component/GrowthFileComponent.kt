/*
 * The CC component COMPONENT_GROWTHFILE (op 08, push type 8): with no action it opens the growth
 * file list with the Bundle under KEY_DATA; the start reports success at once.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_growthfile_teacher.activity.GrowthListActivity

class GrowthFileComponent : IComponent {

    override fun getName(): String = "COMPONENT_GROWTHFILE"

    override fun onCall(cc: CC): Boolean {
        if (cc.actionName == null) {
            return CcActivityStarter.startActivity(cc, GrowthListActivity::class.java, 0, true, cc.getParamItem<Bundle>("KEY_DATA"))
        }
        return false
    }
}
