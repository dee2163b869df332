/*
 * Loads the list of payment subjects for one id and passes it to PaySubjectView. loadSubjects
 * sends a PayApi request, switches it onto schedulers tied to the activity, and uses a
 * ProgressDataObserver to sort the outcome. A non-null list goes to onSuccess, and a null body or
 * an error becomes an onFail message.
 */
package com.prinetra.kindergarten.component_teacher_pay.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.bean.PaySubject
import com.prinetra.kindergarten.component_teacher_pay.view.PaySubjectView
import com.prinetra.kindergarten.morningcheck.api.PayApi
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PaySubjectPresenter : BasePresenter<PaySubjectView>() {

    fun loadSubjects(context: RxAppCompatActivity, id: String) {
        RxHttpUtils.createApi(PayApi::class.java)
            .getPaySubjects(id)
            .compose(Transformer.switchSchedulers(context))
            .subscribe(object : ProgressDataObserver<List<PaySubject>>(context) {
                // An empty list is still non-null, so it reaches onSuccess; only a missing body
                // takes the json_error path.
                override fun onSuccess(`object`: List<PaySubject>?) {
                    if (`object` != null) {
                        view.onSuccess(`object`)
                    } else {
                        view.onFail(context.getString(R.string.json_error))
                    }
                }

                // Only the message text reaches the view; the code is ignored.
                override fun onError(code: Int, message: String) {
                    view.onFail(message)
                }
            })
    }
}
