/*
 * Observer for responses used as they arrive. Each item goes straight to onSuccess. Mapped errors
 * may show a toast and are then passed to onError without the code.
 */
package com.pridavio.common_http.observer

import android.text.TextUtils
import com.pridavio.common_http.base.BaseObserver
import com.pridavio.common_http.utils.HttpToast
import io.reactivex.disposables.Disposable

abstract class CommonObserver<T> : BaseObserver<T>() {
    /**
     * 成功的回调
     */
    protected abstract fun onSuccess(t: T)

    /**
     * 失败的回调
     */
    protected abstract fun onError(errorMsg: String)

    /**
     * 在开始执行Http操作
     */
    public override fun doOnSubscribe(d: Disposable) {
        // 可以在基类进行通用操作
    }

    /**
     * http返回成功的通用处理
     */
    public override fun doOnNext(t: T) {
        onSuccess(t)
    }

    /**
     * http返回失败的通用处理
     */
    public override fun doOnError(code: Int, errorMsg: String) {
        // A toast is skipped when a subclass overrides isHideToast to true or the message is
        // empty. onError still runs either way.
        if (!isHideToast && !TextUtils.isEmpty(errorMsg)) {
            HttpToast.showToast(errorMsg)
        }
        onError(errorMsg)
    }

    public override fun doOnCompleted() {
        // 可以在基类进行通用操作,例如关闭等待框
    }
}
