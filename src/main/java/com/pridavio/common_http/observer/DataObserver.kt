/*
 * Observer for BaseData replies that decides the outcome from the server code, not from the Rx
 * channel. Codes 0 and 200 deliver data.data to onSuccess. Some codes are dropped. Any other code,
 * or a null item, is routed into doOnError just like a transport failure.
 */
package com.pridavio.common_http.observer

import android.text.TextUtils
import com.pridavio.common_http.base.BaseObserver
import com.pridavio.common_http.bean.BaseData
import com.pridavio.common_http.utils.HttpToast
import io.reactivex.disposables.Disposable

abstract class DataObserver<T> : BaseObserver<BaseData<T>>() {
    /**
     * 成功的回调
     */
    protected abstract fun onSuccess(baseData: T?)

    /**
     * 失败的回调
     */
    protected abstract fun onError(code: Int, errorMsg: String)

    /**
     * 在开始执行Http操作
     */
    public override fun doOnSubscribe(d: Disposable) {

    }

    /**
     * http返回成功的通用处理
     */
    public override fun doOnNext(data: BaseData<T>?) {
        if (data != null) {
            when (data.code) {
                // The success toast appears only when a subclass overrides showSuccess to true and
                // the message is not empty. The payload passed on may be null.
                0, 200 -> {
                    if (showSuccess() && !TextUtils.isEmpty(data.msg)) {
                        HttpToast.showToast(data.msg)
                    }
                    onSuccess(data.data)
                }
                // For 1603 and 9003, neither onSuccess nor onError is called.
                1603, 9003 -> {
                    // 这两个状态码不做处理
                }
                else -> doOnError(data.code, data.msg ?: "未知错误")
            }
        } else {
            // A null item is reported with code 1007 and a fixed message.
            doOnError(1007, "数据为空")
        }
    }

    /**
     * http返回失败的通用处理
     */
    public override fun doOnError(code: Int, errorMsg: String) {
        if (!isHideToast && !TextUtils.isEmpty(errorMsg)) {
            HttpToast.showToast(errorMsg)
        }
        onError(code, errorMsg)
    }

    public override fun doOnCompleted() {

    }
}
