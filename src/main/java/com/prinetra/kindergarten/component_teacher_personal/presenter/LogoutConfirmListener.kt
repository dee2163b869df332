/*
 * Logout error dialog listener; its empty onClick adds no action on confirm.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter

import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

class LogoutConfirmListener : OnConfirmDialogListener() {
    override fun onClick() {}
}
