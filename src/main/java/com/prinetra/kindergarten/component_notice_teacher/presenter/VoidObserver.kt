/*
 * A subscriber that does nothing, for requests with a Void body. Only the context is passed to
 * ProgressDataObserver, and success and error are both ignored.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter

import android.content.Context
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class VoidObserver(activity: RxAppCompatActivity, context: Context): ProgressDataObserver<Void>(context) {
    override fun onSuccess(t: Void?) {
    }

    override fun onError(errorCode: Int, errorMsg: String) {
    }
}
