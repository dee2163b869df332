/*
 * Moves focus onto the given EditText, makes it select all its text when focused, and passes the
 * message resource id to ToastUtils.showShort.
 */
package com.prinetra.app.common_util.helper

import android.widget.EditText

import com.blankj.utilcode.util.ToastUtils

class FocusHelper {

    companion object {
        /**
         * 取到焦点并选中所有的EditText，同时按 errMsgId 交给工具类处理。
         */
        fun focusAndSelectAll(errMsgId: Int, text: EditText) {
            text.requestFocus()
            text.setSelectAllOnFocus(true)
            ToastUtils.showShort(errMsgId)
        }
    }
}
