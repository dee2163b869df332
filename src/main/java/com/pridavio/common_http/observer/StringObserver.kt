/*
 * Observer for responses delivered as plain strings. Each string goes straight to onSuccess with
 * no status-code check. Mapped errors may show a toast, then reach onError without their code.
 */
package com.pridavio.common_http.observer

import android.text.TextUtils
import com.pridavio.common_http.base.BaseObserver
import com.pridavio.common_http.utils.HttpToast
import io.reactivex.disposables.Disposable

abstract class StringObserver : BaseObserver<String>() {
    /**
     * 成功的回调
     */
    protected abstract fun onSuccess(data: String)

    /**
     * 失败的回调
     */
    protected abstract fun onError(errorMsg: String)

    /**
     * 在开始执行Http操作
     */
    public override fun doOnSubscribe(d: Disposable) {

    }

    /**
     * http返回成功的通用处理
     */
    public override fun doOnNext(string: String) {
        onSuccess(string)
    }

    /**
     * http返回失败的通用处理
     */
    public override fun doOnError(code: Int, errorMsg: String) {
        // The toast is skipped when isHideToast is overridden to true or the message is empty.
        // onError is always called.
        if (!isHideToast && !TextUtils.isEmpty(errorMsg)) {
            HttpToast.showToast(errorMsg)
        }
        onError(errorMsg)
    }

    public override fun doOnCompleted() {

    }
}
