/*
 * Exposes the address book through the component bus under the name COMPONENT_CONTACT (OpRouter's
 * contacts entry): a call with no action name opens ContactListActivity with the Bundle passed as
 * KEY_DATA.
 */
package com.prinetra.gardener.component_contact_teacher.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.gardener.component_contact_teacher.activity.ContactListActivity
import com.prinetra.kindergarten.common_work.util.CcActivityStarter

class ContactComponent : IComponent {

    override fun onCall(cc: CC): Boolean {
        val b: Bundle? = cc.getParamItem("KEY_DATA")
        when (cc.actionName) {
            null -> CcActivityStarter.start(cc, ContactListActivity::class.java, 0, false, b)
        }
        return true
    }

    override fun getName(): String = "COMPONENT_CONTACT"
}
