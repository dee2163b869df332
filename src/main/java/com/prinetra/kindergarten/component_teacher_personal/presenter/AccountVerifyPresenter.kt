/*
 * Submits the old and the new password through PersonalApi.changePassword and reports the
 * outcome to an ActionResultView. On success, only view.onSuccess is called and the returned
 * string is discarded. On failure, the error description goes both to view.onError and to a
 * one-button ConfirmDialog shown over the same activity, whose listener does nothing on click.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter

import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_personal.api.PersonalApi
import com.prinetra.kindergarten.component_teacher_personal.profile.ActionResultView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class AccountVerifyPresenter : BasePresenter<ActionResultView>() {
    fun verifyAccount(activity: RxAppCompatActivity, code: String, phone: String) {
        RxHttpUtils.createApi(PersonalApi::class.java)
            .changePassword(code, phone, "2", "1.0")
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String?>(activity, true, false) {
                override fun onError(code: Int, desc: String) {
                    view.onError(desc)
                    val dialog: ConfirmDialog = ConfirmDialog.Builder(activity)
                        .setContent(desc, R.color.color_333333)
                        .setOneText("确认", R.color.colorPrimary, VerifyConfirmListener())
                        .build()
                    dialog.show()
                }

                override fun onSuccess(s: String?) {
                    view.onSuccess()
                }

                override val isHideToast: Boolean
                    get() = true
            })
    }
}
