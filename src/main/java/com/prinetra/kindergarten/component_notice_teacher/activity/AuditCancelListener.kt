/*
 * Cancel action for the audit dialog; its empty onClick sends no audit.
 */
package com.prinetra.kindergarten.component_notice_teacher.activity

import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

class AuditCancelListener : OnConfirmDialogListener() {
    override fun onClick() {

    }

}
