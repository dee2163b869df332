/*
 * Long-press handler for chat bubbles. For the user's own sent messages inside the recall window,
 * it shows a recall tip whose click starts the confirm-and-recall chain.
 */
package com.prinetra.app.library_im.talking

import android.view.View
import com.prinetra.app.library_im.bean.IMMsgBean
import com.prinetra.app.library_im.popup.TipPopup
import com.prinetra.app.library_im.talking.TalkingContentFragment.BubbleHolder
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import java.util.Calendar

class MessageLongClickListener(val holder: BubbleHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val message = holder.commonAdapterBean.value as IMMsgBean
        // For the user's own messages this always returns true, even when no tip is shown. For
        // other senders it returns false, so the long press is not consumed.
        return if (holder.fragment.present.callManager!!.isUserId(message.fromId)) {
            // Own sent messages can be recalled within two minutes of sending
            if (message.status == IMMsgBean.STATUS.SENT && Calendar.getInstance().timeInMillis <= TimeConverter.parseLong(
                    message.insTime
                ) + 2 * 60 * 1000
            ) {
                TipPopup.show(v, "撤回", RecallDialogClickListener(this, message))
            }
            true
        } else false

    }

}
