/*
 * Confirm-dialog listener whose click does nothing, so the recall dialog's cancel button just
 * closes the dialog.
 */
package com.prinetra.app.library_im.talking

import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

class CancelDialogListener : OnConfirmDialogListener() {
    override fun onClick() {}

}
