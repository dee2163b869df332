/*
 * Fetches the account-cancellation notices and the cancellation agreement from PersonalApi and
 * hands each result to the attached CancelAccountView. Both methods follow the same path: create
 * the API proxy, apply the scheduler transform for the caller's activity, then subscribe with a
 * ProgressDataObserver whose callbacks route to the view. A null payload is reported through
 * view.onError with the json_error string, the same channel a server error's description uses, so
 * each request ends in exactly one success or error callback on the view.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter

import android.content.Context
import app.ixmera.AppType
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.bean.CancelAccount
import com.prinetra.kindergarten.common_work.bean.CancelAgreement
import com.prinetra.kindergarten.common_work_teacher.R
import com.prinetra.kindergarten.component_teacher_personal.api.PersonalApi
import com.prinetra.kindergarten.component_teacher_personal.profile.CancelAccountView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CancelAccountPresenter : BasePresenter<CancelAccountView>() {
    /**
     * The context must be an RxAppCompatActivity, because it is cast to one for the scheduler
     * transform; any other Context throws ClassCastException before the request is made.
     */
    fun loadCancelAccounts(context: Context) {
        RxHttpUtils.createApi(PersonalApi::class.java)
            .getCancelNotices()
            .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<CancelAccount>?>(context, true, false) {
                override fun onSuccess(list: List<CancelAccount>?) {
                    if (list != null) {
                        view.onSuccess(list)
                    } else {
                        view.onError(context.getString(R.string.json_error))
                    }
                }

                override fun onError(code: Int, desc: String) {
                    view.onError(desc)
                }
            })
    }

    /**
     * The request carries the current AppType.getAppType() value, and only the returned
     * agreement's url is passed to the view.
     */
    fun loadCancelAgreement(context: Context) {
        RxHttpUtils.createApi(PersonalApi::class.java)
            .getCancelAgreement(AppType.getAppType())
            .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<CancelAgreement?>(context, true, false) {
                override fun onSuccess(agreement: CancelAgreement?) {
                    if (agreement != null) {
                        view.onAgreementSuccess(agreement.url)
                    } else {
                        view.onError(context.getString(R.string.json_error))
                    }
                }

                override fun onError(code: Int, desc: String) {
                    view.onError(desc)
                }
            })
    }
}
