/*
 * Handles the server's reply to a recall request. On success it sends a custom IM notice telling
 * the chat partner that a message was recalled. On error it does nothing. It reaches the fragment,
 * presenter and message by walking back through the confirm listener, the dialog listener and the
 * long-click listener's holder.
 */
package com.prinetra.app.library_im.talking

import android.content.Context
import com.prinetra.app.library_im.bean.IMCustomBean
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.constants.ImCodes
import com.pridavio.common_http.observer.ProgressDataObserver

class RecallResultObserver(
    private val confirmListener: RecallConfirmListener,
    context: Context
) :
    ProgressDataObserver<Void>(context) {
    override fun onSuccess(t: Void?) {
        confirmListener.dialogListener.longClickListener.holder.fragment.let {
            it.present.run {
                // The notice carries the area code, a recall text built from the platform name,
                // the sender's user id and the recalled message id. It is addressed to the chat
                // partner's guid, or to an empty string when there is no partner. The `!!` means a
                // null callManager throws here.
                callManager!!.sendCustom(
                    IMCustomBean(
                        ImCodes.code9003,
                        "${it.present.callManager!!.getPlatform()}撤回了一条消息",
                        it.present.callManager!!.getUserId(),
                        confirmListener.dialogListener.message.id
                    ),
                    TalkingContentFragment.getToUser(it)?.guid ?: ""
                )
            }
        }
    }

    override fun onError(code: Int, t: String) {
    }

}
