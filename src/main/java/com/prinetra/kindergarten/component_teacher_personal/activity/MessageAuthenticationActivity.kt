/*
 * Checks the phone number before an account is cancelled. The screen has three inputs: the phone
 * number, an image code loaded from the server and an SMS code. Sending the SMS checks the phone
 * and the image code, then asks the presenter. If that succeeds, a 60-second countdown runs on the
 * send button; if it fails, a new image code is loaded. The next button checks all three inputs
 * and requests cancellation with the SMS code. On success it logs out and opens the login screen.
 * countDownTimer is shared between the send callbacks and onDestroy.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import app.config2.ApiConfig
import app.config2.TeacherSession

import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.widget.EditTextWithDel
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_login_teacher.activity.LoginActivity
import com.prinetra.gardener.component_login_teacher.util.CodeCountdownTimer
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.presenter.AccountCancelPresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.CancelAccountCodeView

import org.jetbrains.anko.startActivity

class MessageAuthenticationActivity : TeacherMvpActivity<CancelAccountCodeView, AccountCancelPresenter>(), CancelAccountCodeView {

    /**
     * The image url is the ApiConfig base followed by a fixed path. This method is called when the
     * screen is built, when the image is tapped and after an SMS request fails.
     */
    private fun loadImageCode() {
        val imageUrl = ApiConfig.getOverKey() + "/ydxtl/teacher_zhuxiao/tpyzm"
        ImageLoader.load(findViewById(R.id.iv_img_code), imageUrl)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("手机号验证")
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.mine_activity_message_authentication
    }

    override fun initViews(savedInstanceState: Bundle?) {
        loadImageCode()
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_img_code).setOnClickListener {
            loadImageCode()
        }
        // The checks run in order: empty phone, phone format, then empty image code. The first one
        // that fails shows a dialog and ends the click, so no request is made.
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            val phone = findViewById<EditTextWithDel>(R.id.et_phone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                showDialog(getString(R.string.login_phone_hint), "知道了")
                return@setOnClickListener
            }
            // The pattern needs exactly 11 digits with a leading 1. For example, "12345678901"
            // passes, while "2345678901" and the 12-digit "123456789012" fail.
            if (!"^1\\d{10}$".toRegex().matches(phone)) {
                showDialog(getString(R.string.login_phone_tip), "知道了")
                return@setOnClickListener
            }

            val imageCode = findViewById<EditTextWithDel>(R.id.et_img_code).text.toString()
            if (TextUtils.isEmpty(imageCode)) {
                showDialog(getString(R.string.login_img_code_hint), "知道了")
                return@setOnClickListener
            }

                present.requestSmsCode(this, phone, imageCode)
        }
        // The same phone and image-code checks are repeated before the SMS code is checked, so the
        // user sees the same dialogs as for sending.
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            //获取手机号
            val phone = findViewById<EditTextWithDel>(R.id.et_phone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                showDialog(getString(R.string.login_phone_hint), "知道了")
                return@setOnClickListener
            }
            if (!"^1\\d{10}$".toRegex().matches(phone)) {
                showDialog(getString(R.string.login_phone_tip), "知道了")
                return@setOnClickListener
            }
            //获取图片验证码
            val imageCode = findViewById<EditTextWithDel>(R.id.et_img_code).text.toString()
            if (TextUtils.isEmpty(imageCode)) {
                showDialog(getString(R.string.login_img_code_hint), "知道了")
                return@setOnClickListener
            }
            //获取短信验证码
            val smsCode = findViewById<EditTextWithDel>(R.id.et_sms_code).text.toString()
            // Only the SMS code is passed to requestCancelAccount. The phone and image code are
            // checked here but are not sent with this request.
            if (TextUtils.isEmpty(smsCode)) {
                showDialog(getString(R.string.login_sms_code_hint), "知道了")
                return@setOnClickListener
            }
            //申请注销账号
                present.requestCancelAccount(this, smsCode)
        }
    }

    override fun initPresenter(): AccountCancelPresenter {
        return AccountCancelPresenter()
    }

    /**
     * The session is cleared with logout() before the login screen is started.
     */
    override fun onCancelAccountSuccess(data: String?) {
        toast("注销成功")
        TeacherSession.logout()
        startActivity<LoginActivity>()
    }

    /**
     * Holds the countdown that is running now. It stays null until the first SMS has been sent
     * successfully.
     */
    private var countDownTimer: CodeCountdownTimer? = null
    override fun onSendMsgCodeSuccesss(data: String) {
        // Any earlier timer is cancelled first so that two timers never drive tv_send at once. A
        // 60000 ms total with 1000 ms ticks gives 60 ticks.
        countDownTimer?.cancel()
        countDownTimer = CodeCountdownTimer(60000, 1000, findViewById(R.id.tv_send))
        countDownTimer?.start()
    }

    override fun onDestroy() {
        // The timer is cancelled on destroy so it stops updating the send button after the screen
        // is gone.
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * After a failed SMS request, a new image code is loaded so the user can enter a fresh one.
     */
    override fun onSendMsgCodeFailed(s: String) {
        loadImageCode()
    }
}
