/*
 * Calls TeacherApiService.logout and tells a LogoutView whether it worked. On success, the
 * returned string is ignored and onLogoutSuccess is called. On failure, the description first goes
 * to view.onError and is then shown in a ConfirmDialog over the same activity. That dialog is
 * built with setTwoText and a LogoutConfirmListener whose onClick is empty, so its button starts
 * no retry or navigation.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter

import app.config2.TeacherApiService
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.component_teacher_personal.profile.LogoutView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class LogoutPresenter : BasePresenter<LogoutView>() {
    /**
     * The same activity serves the scheduler transform, the progress observer and the error
     * dialog.
     */
    fun logout(activity: RxAppCompatActivity) {
        RxHttpUtils.createApi(TeacherApiService::class.java)
            .logout()
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String?>(activity, true, false) {
                override fun onError(code: Int, desc: String) {
                    view.onError(desc)
                    val dialog: ConfirmDialog = ConfirmDialog.Builder(activity)
                        .setContent(desc, R.color.color_333333)
                        .setTwoText("确认", R.color.colorPrimary, LogoutConfirmListener())
                        .build()
                    dialog.show()
                }

                override fun onSuccess(s: String?) {
                    view.onLogoutSuccess()
                }

                override val isHideToast: Boolean
                    get() = true
            })
    }
}
