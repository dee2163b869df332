/*
 * Starts a background login from stored credentials and relays the result to the attached
 * LoginView. login reads TeacherSession.phone and the saved "pwd" value, passes them to
 * AuthUploadHelper.loginInBackground, and maps the callback onto the view.
 */
package com.prinetra.gardener.component_login_teacher.presenter

import android.annotation.SuppressLint
import app.config2.TeacherSession
import app.config2.AuthUploadHelper
import app.config2.LoginCallback
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.component_login_teacher.view.LoginView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class BackgroundLoginPresenter : BasePresenter<LoginView>() {
    @SuppressLint("MissingPermission")
    fun login(activity: RxAppCompatActivity) {
        val phone = TeacherSession.phone
        val pwd = SPUtils.getInstance().getString("pwd")
        // Code and message pass through unchanged, so the view decides what each error code means;
        // SplashActivity branches on them.
        AuthUploadHelper.loginInBackground(activity, phone, pwd
        , object : LoginCallback() {
                override fun onSuccess() {
                    view.onSuccess()
                }

                override fun onError(code: Int, errorMsg: String) {
                    view.onError(code, errorMsg)
                }


            })
    }
}
