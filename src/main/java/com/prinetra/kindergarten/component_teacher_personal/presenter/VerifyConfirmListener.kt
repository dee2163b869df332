/*
 * Confirm-dialog listener whose empty onClick adds no action when the user confirms.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter

import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

class VerifyConfirmListener : OnConfirmDialogListener() {
    override fun onClick() {}
}
