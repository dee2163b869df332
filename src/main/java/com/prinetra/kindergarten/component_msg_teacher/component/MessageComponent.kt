/*
 * Routes CC calls addressed to COMPONENT_MESSAGE. A call with no action hands back the
 * MainMsgFragment class so a host can embed the message home page. A known action opens either the
 * chat screen or the system-message list, and both read their arguments from the optional Bundle
 * under KEY_DATA.
 */
package com.prinetra.kindergarten.component_msg_teacher.component

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.kindergarten.common_work.util.CcActivityStarter
import com.prinetra.kindergarten.component_msg_teacher.activity.SysMsgListActivity
import com.prinetra.kindergarten.component_msg_teacher.activity.TalkingActivity
import com.prinetra.kindergarten.component_msg_teacher.fragment.MainMsgFragment

class MessageComponent : IComponent {

    override fun onCall(cc: CC): Boolean {
        val actionName = cc.actionName
        // KEY_DATA must be a Bundle or absent, since it is cast directly. It is read once and
        // shared by both actions.
        val bundle = cc.getParamItem<Any>("KEY_DATA") as Bundle?
        if (actionName == null) {
            // 无 action 时返回消息主页 fragment
            CC.sendCCResult(cc.callId, CCResult.success("fragment", MainMsgFragment::class.java))
        } else {
            when (actionName) {
                "COMPONENT_MESSAGE_TALKING" -> {
                    // Without a bundle, the chat opens as a one-to-one talk with a blank
                    // IMUserInfo. With one, isGroup defaults to false when missing, and toUser
                    // must hold an IMUserInfo.
                    val talkBean = if (bundle != null) {
                        Pair<Boolean, IMUserInfo>(
                                bundle.getBoolean("isGroup"), bundle.getSerializable("toUser") as IMUserInfo
                        )
                    } else {
                        Pair<Boolean, IMUserInfo>(false, IMUserInfo())
                    }

                    TalkingActivity.start(cc.context, talkBean.first, talkBean.second)

                    CC.sendCCResult(cc.callId, CCResult.success())
                }
                "COMPONENT_MESSAGE_ACTION_SYSTEM_DETAIL" -> {
                    CcActivityStarter.startActivity(cc, SysMsgListActivity::class.java, 0, true, bundle)
                }
            }

        }

        // Returning false tells CC that no result will be sent later from outside this call.
        return false
    }


    override fun getName(): String {
        return "COMPONENT_MESSAGE"
    }

}
