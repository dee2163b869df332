/*
 * Runs the first step of password recovery with an image captcha and an SMS code. Sending is a
 * chain: tv_send validates the phone and image code, PhonePresenter checks that the phone is
 * registered, and only onPhonIsRegister requests the SMS. tv_next validates the phone, image code
 * and SMS code, then has the presenter check the SMS. On success ResetPwdActivity opens with the
 * phone and this screen finishes. Every failure callback that has a body reloads the captcha
 * image.
 */
package com.prinetra.gardener.component_login_teacher.activity

import android.os.Bundle
import android.text.TextUtils
import app.config2.ApiConfig
import com.prinetra.app.common_util.helper.loadDiskCache
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_login_teacher.R
import com.prinetra.gardener.component_login_teacher.presenter.PhonePresenter
import com.prinetra.gardener.component_login_teacher.util.CodeCountdownTimer
import com.prinetra.gardener.component_login_teacher.view.PhoneView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import kotlinx.android.synthetic.main.login_activity_find_pwd.*
import org.jetbrains.anko.startActivity

class FindPwdActivity : TeacherMvpActivity<PhoneView, PhonePresenter>(), PhoneView {

    /**
     * The current resend countdown, kept so that a new successful send can cancel it; null before
     * any send.
     */
    private var countDownTimer: CodeCountdownTimer? = null

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? = builder.setTitle("找回密码")

    override fun initPresenter() = PhonePresenter()

    override fun getCreateViewLayoutId() = R.layout.login_activity_find_pwd

    override fun initData() {

    }

    override fun initListener() {
        tv_next.setOnClickListener {
            val phone = et_phone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                showDialog(getString(R.string.login_phone_hint), "知道了")
                return@setOnClickListener
            }
            // Requires 11 digits with a leading 1, so "13800000000" passes and "1380000000" or
            // "23800000000" shows the tip.
            if (!phone.matches("^1\\d{10}$".toRegex())) {
                showDialog(getString(R.string.login_phone_tip), "知道了")
                return@setOnClickListener
            }
            val imgCode = et_img_code.text.toString()
            if (TextUtils.isEmpty(imgCode)) {
                showDialog(getString(R.string.login_img_code_hint), "知道了")
                return@setOnClickListener
            }
            val smsCode = et_sms_code.text.toString()
            if (TextUtils.isEmpty(smsCode)) {
                showDialog(getString(R.string.login_sms_code_hint), "知道了")
                return@setOnClickListener
            }
            // Only the phone and SMS code go to the presenter; here the image code only has to be
            // non-empty.
            present.checkSmsCode(this, phone, smsCode)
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
            val imgCode = et_img_code.text.toString()
            if (TextUtils.isEmpty(imgCode)) {
                showDialog(getString(R.string.login_img_code_hint), "知道了")
                return@setOnClickListener
            }
            // Does not send the SMS itself; the registration check answers through
            // onPhonIsRegister or onPhoneNotRegister.
            present.checkPhone(this, phone)
        }
        iv_img_code.setOnClickListener {
            loadImageCode()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        loadImageCode()
    }

    override fun onPhonIsRegister(data: String?) {
        val phone = et_phone.text.toString()
        val imgCode = et_img_code.text.toString()
        // Both fields are read again here, so the values sent are whatever they hold when the
        // registration check returns.
        present.sendSms(this, phone, imgCode)
    }

    override fun onPhoneNotRegister(errorMsg: String) {
        // A new captcha is loaded so the user enters a fresh image code before retrying.
        loadImageCode()
    }

    /**
     * 验证码发送成功
     */
    override fun onSendSmsSuccess(data: String?) {
        countDownTimer?.cancel()
        // Cancelling the old timer keeps a single countdown on tv_send; the new one lasts 60000 ms
        // and ticks every 1000 ms.
        countDownTimer = CodeCountdownTimer(60 * 1000, 1000, tv_send)
        countDownTimer!!.start()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun onSendSmsError(errorMsg: String) {
        loadImageCode()
    }

    override fun checkSmsSuccess(data: String?) {
        // The "phone" extra carries the verified number into ResetPwdActivity; finishPost then
        // closes this screen.
        startActivity<ResetPwdActivity>("phone" to et_phone.text.toString())
        finishPost()
    }

    override fun checkSmsError(errorMsg: String) {
        loadImageCode()
    }

    private fun loadImageCode() {
        // The captcha URL is ApiConfig.getOverKey() followed by a fixed path. The image loads into
        // iv_img_code at start, on a tap and after failures, never from a cache: each request
        // draws a new code that the server accepts once.
        val url = ApiConfig.getOverKey() + "/ydxtl/teacher_quanxian/tpyzm"
        loadDiskCache(iv_img_code, url)
    }
}
