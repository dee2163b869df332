/*
 * Sets a new password for the number passed in the phone extra. initData fills the new-password
 * hint from the splash config, and the finish button sends two matching, non-empty entries to
 * ResetPresenter.resetPassword. On success it returns to LoginActivity and clears the screens
 * above it.
 */
package com.prinetra.gardener.component_login_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import app.config2.ApiErrorCode
import app.config2.TeacherSession

import com.prinetra.app.common_util.widget.EditTextWithDel
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.SplashConfigBean
import com.prinetra.gardener.component_login_teacher.R
import com.prinetra.gardener.component_login_teacher.presenter.ResetPresenter
import com.prinetra.gardener.component_login_teacher.view.ResetView
import com.prinetra.kindergarten.common_work.widget.HtToolbar

import org.jetbrains.anko.internals.AnkoInternals

//重置密码
class ResetPwdActivity : TeacherMvpActivity<ResetView, ResetPresenter>(), ResetView {
    override fun getCreateViewLayoutId() = R.layout.login_activity_reset_pwd

    /**
     * Set from the phone extra in initViews; a missing extra becomes an empty string, which
     * resetPassword receives unchanged.
     */
    private lateinit var phone: String

    override fun initData() {
        TeacherSession.getSplashConfig(
            supportFragmentManager,
            this,
            object : TeacherSession.TeacherApi.Callback<SplashConfigBean>{
                override fun data(data: SplashConfigBean) {
                    // Only a successful config response changes the hint; the empty error callback
                    // keeps the hint from the layout.
                    findViewById<EditText>(R.id.et_new_pwd).hint = data.pwd_placeholder
                }

                override fun error(error: ApiErrorCode) {
                }

            }
        )
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            val pwd = findViewById<EditTextWithDel>(R.id.et_new_pwd).text.toString()
            val confirmPwd = findViewById<EditTextWithDel>(R.id.et_confirm_new_pwd).text.toString()
            if (TextUtils.isEmpty(pwd)) {
                showDialog("请设置新的密码", "知道了")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(confirmPwd)) {
                showDialog("请确认新的密码", "知道了")
                return@setOnClickListener
            }

            // Only equality is checked here, with no length rule such as the 6 to 20 range in
            // LoginActivity.
            if (TextUtils.equals(pwd, confirmPwd)) {
                present.resetPassword(this, phone, pwd)
            } else {
                showDialog("两次密码输入不一致，请确认后重试", "重新输入")
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        phone = intent.getStringExtra("phone") ?: ""
    }

    override fun onResetSuccess(msg: String?) {
        AnkoInternals.createIntent(this, LoginActivity::class.java, arrayOf())
            .run {
                // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the back stack
                // receives the intent and every screen above it is finished, this one included. No
                // new instance is created.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(this)
            }
    }

    override fun onResetError(errorMsg: String) {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("重置密码")
    }

    override fun initPresenter(): ResetPresenter {
        return ResetPresenter()
    }

}
