/*
 * Fetches one payment's detail by id and hands it to the attached PayDetailView. loadDetail builds
 * the PayApi client and runs getPayDetail through the scheduler transformer bound to the activity.
 * A ProgressDataObserver then routes the outcome: a non-null PayDetail goes to onSuccess, and a
 * null body or a server error goes to onFail as text.
 */
package com.prinetra.kindergarten.component_teacher_pay.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.bean.PayDetail
import com.prinetra.kindergarten.component_teacher_pay.view.PayDetailView
import com.prinetra.kindergarten.morningcheck.api.PayApi
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PayDetailPresenter: BasePresenter<PayDetailView>() {
    fun loadDetail(context: RxAppCompatActivity, id: String) {
        RxHttpUtils.createApi(PayApi::class.java)
            .getPayDetail(id)
            .compose(Transformer.switchSchedulers(context))
            .subscribe(object : ProgressDataObserver<PayDetail>(context) {
                override fun onSuccess(`object`: PayDetail?) {
                    // A response that arrives with no body is reported as a parse failure using
                    // the json_error string.
                    if (`object` != null) {
                        view.onSuccess(`object`)
                    } else {
                        view.onFail(context.getString(R.string.json_error))
                    }
                }

                // The numeric error code is dropped, so the view only receives the message text.
                override fun onError(code: Int, message: String) {
                    view.onFail(message)
                }
            })
    }
}
