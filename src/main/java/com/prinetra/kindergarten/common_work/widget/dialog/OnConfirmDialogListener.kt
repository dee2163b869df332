/*
 * Abstract callback whose subclasses supply a single onClick action that takes no arguments.
 */
package com.prinetra.kindergarten.common_work.widget.dialog

abstract class OnConfirmDialogListener {

    abstract fun onClick()
}
