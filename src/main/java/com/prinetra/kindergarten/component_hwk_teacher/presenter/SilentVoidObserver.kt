/*
 * Observer for Void responses whose success and error handlers do nothing, so callers can send a
 * request and ignore its outcome.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter

import android.content.Context
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class SilentVoidObserver(
    val activity: RxAppCompatActivity,
    context: Context
) : ProgressDataObserver<Void>(context) {

    override fun onSuccess(bean: Void?) {

    }

    override fun onError(code: Int, message: String) {

    }
}
