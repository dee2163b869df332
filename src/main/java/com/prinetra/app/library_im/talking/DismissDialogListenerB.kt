/*
 * Confirm-dialog listener whose click does nothing, so the dialog simply closes.
 */
package com.prinetra.app.library_im.talking

import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

class DismissDialogListenerB : OnConfirmDialogListener() {
    override fun onClick() {
    }

}
