/*
 * Confirm action of the recall dialog. It passes the chosen message id to the presenter's
 * revokeMessage together with a RecallResultObserver, which keeps this listener so it can later
 * reach the message and the fragment.
 */
package com.prinetra.app.library_im.talking

import android.view.View
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

class RecallConfirmListener(
    val dialogListener: RecallDialogClickListener,
    val view: View
) : OnConfirmDialogListener() {

    override fun onClick() {
        dialogListener.longClickListener.holder.fragment.run {
            // The observer is built on the clicked view's context, since that view is the only
            // context this listener holds.
            present.revokeMessage(
                this,
                dialogListener.message.id,
                RecallResultObserver(
                    this@RecallConfirmListener,
                    this@RecallConfirmListener.view.context
                )
            )
        }
    }

}
