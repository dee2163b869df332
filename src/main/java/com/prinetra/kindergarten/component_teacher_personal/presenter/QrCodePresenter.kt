/*
 * Drives a QR code screen through three independent PersonalApi calls, each subscribed with a
 * ProgressDataObserver on the given activity. requestCode only tells the view to showCode once the
 * call succeeds, ignoring any body. checkOpenStatus passes the open-account info to the view, or
 * reports json_error when it is null. loadQrCode delivers the refresh info to getCodeTime. The
 * methods share no state, so the caller decides their order.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.bean.QrBean
import com.prinetra.kindergarten.common_work_teacher.R
import com.prinetra.kindergarten.component_teacher_personal.bean.OpenBean
import com.prinetra.kindergarten.component_teacher_personal.api.PersonalApi
import com.prinetra.kindergarten.component_teacher_personal.profile.QrCodeView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class QrCodePresenter : BasePresenter<QrCodeView>() {
    fun requestCode(activity: RxAppCompatActivity) {
        RxHttpUtils.createApi(PersonalApi::class.java)
            .getQrCode()
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void?>(activity, true, false) {
                override fun onSuccess(o: Void?) {
                    view.showCode()
                }

                // Failures are dropped here: the view hears nothing, so a failed request leaves
                // the screen as it was.
                override fun onError(i: Int, s: String) {}
                override val isHideToast: Boolean
                    get() = true
            })
    }

    fun checkOpenStatus(context: RxAppCompatActivity) {
        RxHttpUtils.createApi(PersonalApi::class.java)
            .getOpenInfo()
            .compose(Transformer.switchSchedulers(context))
            .subscribe(object : ProgressDataObserver<OpenBean?>(context, true, false) {
                override fun onSuccess(openBean: OpenBean?) {
                    if (openBean != null) {
                        view.onOpenAccount(openBean)
                    } else {
                        view.onError(context.getString(R.string.json_error))
                    }
                }

                override fun onError(code: Int, desc: String) {
                    view.onError(desc)
                }
            })
    }

    fun loadQrCode(activity: RxAppCompatActivity) {
        RxHttpUtils.createApi(PersonalApi::class.java)
            .getQrRefreshInfo()
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<QrBean?>(activity, true, false) {
                // A null body and any error both end silently, with no view callback, so the view
                // keeps whatever code timing it had before.
                override fun onSuccess(qrBean: QrBean?) {
                    if (qrBean != null) {
                        view.getCodeTime(qrBean)
                    }
                }

                override fun onError(code: Int, desc: String) {}
            })
    }
}
