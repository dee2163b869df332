/*
 * Callback that does nothing unless showErrorToast is set and the result is not a success, in
 * which case it shows result.toString() as a short toast.
 */
package com.prinetra.kindergarten.common_work.util

import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.ToastUtils

internal class ResultToastCallback(private val showErrorToast: Boolean) : IComponentCallback {

    override fun onResult(cc: com.billy.cc.core.component.CC, result: com.billy.cc.core.component.CCResult) {
        if (!result.isSuccess() && showErrorToast) {
            ToastUtils.showShort(result.toString())
        }
    }
}
