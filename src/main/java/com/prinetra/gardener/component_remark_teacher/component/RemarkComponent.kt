/*
 * Routes component calls to the weekly remarks screen. A call with no action name opens
 * RemarkListActivity with the bundle from "KEY_DATA", but only when the permission check allows
 * viewing weekly comments.
 */
package com.prinetra.gardener.component_remark_teacher.component

import android.os.Bundle
import app.account.security.PermissionController
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.component_remark_teacher.activity.RemarkListActivity
import com.prinetra.kindergarten.common_work.util.CcActivityStarter

class RemarkComponent:IComponent{
    override fun onCall(cc: CC): Boolean {
        val actionName:String? = cc.actionName
        val bundle: Bundle = cc.getParamItem("KEY_DATA")
        // Non-null action names are unsupported; like a failed permission check, they start
        // nothing and receive an error result.
        when(actionName){
            null ->{
                //开启每周评语
                LogUtils.d("每周评语入口333333")
                if (PermissionController.canViewWeeklyComments()) {
                    CcActivityStarter.start(cc,RemarkListActivity::class.java,0,false,bundle)
                } else {
                    CC.sendCCResult(cc.callId, CCResult.error("permission denied"))
                    return false
                }
            }
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
                return false
            }
        }
        return true
    }

    override fun getName(): String {
        return "COMPONENT_REMARK"
    }
}
