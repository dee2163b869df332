/*
 * Routes component calls to screens: a call naming showConditionAction opens
 * ConditionMemberActivity with the Bundle passed under KEY_DATA, which may be null.
 */
package com.prinetra.app.library_im.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.prinetra.app.library_im.constants.ImRouteKeys
import com.prinetra.app.library_im.ui.activity.ConditionMemberActivity
import com.prinetra.kindergarten.common_work.util.CcActivityStarter

class ConditionMemberComponent : IComponent{

    override fun onCall(callback: CC?): Boolean{

        val actionName = callback ?.actionName

        val bundle = callback?.getParamItem<Bundle>("KEY_DATA")

        // A null callback also ends up here, because actionName is then null, and the call is
        // reported as unhandled.
        if (actionName == null) {
            return false
        }

        when(actionName){
            ImRouteKeys.INSTANCE.showConditionAction ->{
                CcActivityStarter.startActivity(callback, ConditionMemberActivity::class.java, 0, false, bundle )
            }
        }
        // Any non-null action name is reported as handled, even one with no matching branch.
        return true
    }

    override fun getName()=ImRouteKeys.INSTANCE.component
}
