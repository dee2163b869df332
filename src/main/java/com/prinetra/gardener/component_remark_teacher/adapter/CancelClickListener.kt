/*
 * Confirm-dialog listener whose onClick does nothing, used for cancel buttons.
 */
package com.prinetra.gardener.component_remark_teacher.adapter

import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

class CancelClickListener: OnConfirmDialogListener() {
    override fun onClick() {
    }

}
