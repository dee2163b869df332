/*
 * Cancel action for the delete dialog; its empty onClick sends no delete.
 */
package com.prinetra.kindergarten.component_notice_teacher.activity

import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

class DeleteCancelListener : OnConfirmDialogListener() {
    override fun onClick() {

    }
}
