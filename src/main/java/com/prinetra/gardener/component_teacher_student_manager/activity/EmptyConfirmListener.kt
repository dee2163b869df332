/*
 * A confirm-dialog listener whose click does nothing, used for the dialog's cancel button.
 */
package com.prinetra.gardener.component_teacher_student_manager.activity

import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

internal class EmptyConfirmListener : OnConfirmDialogListener() {
    override fun onClick() {

    }
}
