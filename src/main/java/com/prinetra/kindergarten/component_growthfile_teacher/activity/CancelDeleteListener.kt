/*
 * Handles the cancel button of the delete confirmation dialog; cancelling simply closes without
 * deleting.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.activity

import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener

class CancelDeleteListener internal constructor() : OnConfirmDialogListener() {

    override fun onClick() {
        //取消删除，无需处理
    }

}
