/*
 * Click handler for the recall tip. It opens a confirm dialog asking whether to recall the
 * message. It keeps the long-click listener and the message so the confirm path can reach the
 * fragment and the message id.
 */
package com.prinetra.app.library_im.talking

import android.view.View
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.bean.IMMsgBean
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog

class RecallDialogClickListener(
    val longClickListener: MessageLongClickListener,
    val message: IMMsgBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Cancel uses a no-op listener, and confirm hands this listener and the clicked view to
        // RecallConfirmListener, which starts the recall request.
        ConfirmDialog.Builder(v.context)
            .setOneText("取消", R.color.color_999999, CancelDialogListener())
            .setTwoText("确定", R.color.colorPrimary, RecallConfirmListener(this,v))
            .setContent("撤回该消息?", R.color.color_333333)
            .build()
            .show()
    }

}
