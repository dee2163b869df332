/*
 * Verifies the teacher's phone with an SMS code. initViews prefills the number from
 * TeacherSession. tv_send validates the number and asks LoginPresenter to send a code. tv_sure
 * validates the number and code, then has the presenter check them together with the "pwd" intent
 * extra. Outcomes arrive through the SmsCodeView callbacks, and a passed check returns RESULT_OK
 * and closes the screen.
 */
package com.prinetra.gardener.component_login_teacher.activity

import android.os.Bundle
import android.text.TextUtils
import app.account.security.AccountSecurity
import app.config2.TeacherSession
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_login_teacher.R
import com.prinetra.gardener.component_login_teacher.presenter.LoginPresenter
import com.prinetra.gardener.component_login_teacher.util.CodeCountdownTimer
import com.prinetra.gardener.component_login_teacher.view.SmsCodeView
import com.prinetra.kindergarten.common_work.bean.TextFormat
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import kotlinx.android.synthetic.main.login_activity_double_check.*

class DoubleCheckActivity : TeacherMvpActivity<SmsCodeView, LoginPresenter>(), SmsCodeView {

    // Holds the running resend countdown so that a later successful send can cancel it first; null
    // until the first code is sent.
    private var countDownTimer: CodeCountdownTimer? = null

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? = builder.setTitle("手机验证")

    override fun initPresenter() = LoginPresenter()

    override fun getCreateViewLayoutId() = R.layout.login_activity_double_check

    override fun initData() {
        // Hands the help text, whose %s placeholder is filled by TextFormat, together with
        // tv_customerPhone to AccountSecurity.showHelp.
        AccountSecurity.applyTextFormats(TextFormat("没收到短信验证码？\n" +
                "1. 网络通讯异常可能会造成短信丢失，请重新获取或稍后再试\n" +
                "2. 请核实手机是否已欠费停机，或者屏蔽了系统短信\n" +
                "3. 如果手机已丢失或停用， 请致电客服%s \n" +
                "4. 您也可以尝试将SIM卡移动到另一部手机，然后重试\n", tv_customerPhone))
    }

    override fun initListener() {
        tv_sure.setOnClickListener {
            val phone = et_phone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                showDialog(getString(R.string.login_phone_hint), "知道了")
                return@setOnClickListener
            }
            // Accepts exactly 11 digits starting with 1: "13800000000" passes, while "1380000000"
            // (10 digits) or "23800000000" shows the tip dialog.
            if (!phone.matches("^1\\d{10}$".toRegex())) {
                showDialog(getString(R.string.login_phone_tip), "知道了")
                return@setOnClickListener
            }
            val smsCode = et_sms_code.text.toString()
            if (TextUtils.isEmpty(smsCode)) {
                showDialog(getString(R.string.login_sms_code_hint), "知道了")
                return@setOnClickListener
            }
            // A missing "pwd" extra is sent as an empty string, never null.
            present.checkCode(this, phone, smsCode, intent.getStringExtra("pwd") ?: "")
        }
        tv_send.setOnClickListener {
            val phone = et_phone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                showDialog(getString(R.string.login_phone_hint), "知道了")
                return@setOnClickListener
            }
            if (!phone.matches("^1\\d{10}$".toRegex())) {
                showDialog(getString(R.string.login_phone_tip), "知道了")
                return@setOnClickListener
            }
            present.sendSmsCode(this, phone)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        et_phone.setText(TeacherSession.getSessionValue())
    }

    override fun onCheckSuccess(data: Void?) {
        // -1 is Activity.RESULT_OK, telling the caller that verification passed before the screen
        // finishes.
        setResult(RESULT_OK)
        finishPost()
    }

    override fun onCheckError(errorMsg: String) {
    }

    override fun onSendSmsSuccess(data: String?) {
        // Cancelling first stops two timers from driving tv_send at once after repeated sends; the
        // new one runs 60 * 1000 = 60000 ms in 1000 ms steps.
        countDownTimer?.cancel()
        countDownTimer = CodeCountdownTimer(60 * 1000, 1000, tv_send)
        countDownTimer!!.start()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun onSendSmsError(errorMsg: String) {

    }
}
