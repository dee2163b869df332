/*
 * Runs the teacher login screen. It checks the phone number, password and agreement checkbox on
 * the device, then passes the credentials and captcha text to SplashPresenter. The presenter
 * reports back through login_success, login_failed or jumpAgreement. A saved phone number is shown
 * masked and replaced with the full number before sending, and only unmasked input is saved after
 * a login attempt. Error code 9002 opens DoubleCheckActivity with request code 1007, and a
 * RESULT_OK return from it repeats the login with afterCheck set to true.
 */
package com.prinetra.gardener.component_login_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.account.security.AccountSecurity
import app.account.security.AppInitializer
import app.config2.ApiConfig
import app.config2.TeacherSession

import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.loadDiskCache
import com.prinetra.app.common_util.helper.PhoneUtils
import com.prinetra.app.common_util.widget.EditTextWithDel
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.Constants
import com.prinetra.gardener.common_work_teacher.web.WebBrowserRawActivity
import com.prinetra.gardener.component_login_teacher.R
import com.prinetra.gardener.component_login_teacher.presenter.SplashPresenter
import com.prinetra.gardener.component_login_teacher.view.SplashView
import com.prinetra.kindergarten.common_work.dialog.DialogModifyDomain
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.lxj.xpopup.XPopup
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

import org.jetbrains.anko.internals.AnkoInternals

import org.xml.sax.XMLReader

class LoginActivity : TeacherMvpActivity<SplashView, SplashPresenter>(), SplashView {

    private var logTag = "登录>>>"

    override fun getCreateViewLayoutId() = R.layout.login_activity_login

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_agreement).setThrottledClick {
            // The selected state of this image is the only record of consent, and attemptLogin
            // reads it directly.
            findViewById<ImageView>(R.id.iv_agreement).isSelected = !findViewById<ImageView>(R.id.iv_agreement).isSelected
        }
        findViewById<TextView>(R.id.tv_login).setThrottledClick {
            attemptLogin(false)
        }

        findViewById<TextView>(R.id.tv_forget_pwd).setThrottledClick {
            AnkoInternals.internalStartActivity(this@LoginActivity, FindPwdActivity::class.java, arrayOf())
        }

        findViewById<ImageView>(R.id.iv_img_code).setOnClickListener {
            loadCaptchaImage()
        }

        findViewById<EditTextWithDel>(R.id.tv_phone).setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // On key down, DEL empties the whole phone field instead of one character, so
                // masked text is never partly edited. The event is consumed, and every other key
                // event returns false.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    findViewById<EditTextWithDel>(R.id.tv_phone).text?.clear()
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the closing transition; initViews does the same
        // for the opening one.
        overridePendingTransition(0, 0)
    }

    // Each request draws a new code that the server accepts once, so no cached image is shown.
    private fun loadCaptchaImage() {
        loadDiskCache(
            findViewById<ImageView>(R.id.iv_img_code),
            ApiConfig.getOverKey() + "/ydxtl/teacher_quanxian/tpyzm"
        )
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.layout_setDomain).visibility = View.GONE
        overridePendingTransition(0, 0)
        setupAgreementText()
        // 以脱敏形式显示本地保存的手机号
        val phone = TeacherSession.phone

        // attemptLogin recognises this masked text later and sends TeacherSession.phone in its
        // place.
        findViewById<EditTextWithDel>(R.id.tv_phone).setText(PhoneUtils.instance.maskPhone(phone))
        loadCaptchaImage()
    }

    override fun initData() {

    }

    /**
     * The dialog is built from the clicked view's context, so the listener holds no reference to
     * the activity. Touching outside the popup does not close it.
     */
    object DomainDialogClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val domain = DialogModifyDomain(v.context)
            XPopup.Builder(v.context)
                .dismissOnTouchOutside(false)
                .asCustom(domain)
                .show()
        }
    }

    private fun setupAgreementText() {
        // ***** 关键点 1: 设置 LinkMovementMethod *****
        // 这一行代码是让 ClickableSpan 生效的必要条件，它应用在 TextView 上。
        findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        // Html.fromHtml hands the unknown agreement and secret tags to the TagHandler below. Each
        // opening tag records the current text length, and each closing tag spans from that offset
        // to the current end. Example: the prefix 同意 is 2 characters, so the agreement span starts
        // at offset 2 and ends just after 《用户协议》.
        findViewById<TextView>(R.id.tv_agreement).text = Html.fromHtml(
            "同意<agreement><font color='${getString(R.string.color_theme)}'>《用户协议》</font></agreement> 和 <secret><font color='${
                getString(
                    R.string.color_theme
                )
            }'>《隐私政策》</font></secret>",
            null,
            object : Html.TagHandler {
                // These offsets persist across handleTag calls, so each span depends on its tag's
                // opening call coming before its closing call.
                private var agreementStart = 0
                private var secretStart = 0

                override fun handleTag(
                    opening: Boolean,
                    tag: String,
                    output: Editable,
                    xmlReader: XMLReader
                ) {
                    if (TextUtils.equals(tag, "agreement")) {
                        if (opening) {
                            agreementStart = output.length
                        } else {
                            output.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // The two spans differ only in the constant sent to
                                    // loadAgreement, AGREEMENT here and PROTECTED_AGREEMENT for
                                    // the privacy link.
                                    present.loadAgreement(supportFragmentManager, this@LoginActivity,Constants.AGREEMENT)

                                }
                                // With no body here, the span skips ClickableSpan's default link
                                // colour and underline, so the font colour from the markup stays.
                                override fun updateDrawState(ds: TextPaint) {}
                            }, agreementStart, output.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    if (TextUtils.equals(tag, "secret")) {
                        if (opening) {
                            secretStart = output.length
                        } else {
                            output.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    present.loadAgreement(supportFragmentManager, this@LoginActivity,Constants.PROTECTED_AGREEMENT)
                                }
                                override fun updateDrawState(ds: TextPaint) {}
                            }, secretStart, output.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            })
    }

    /**
     * The login button passes afterCheck as false and the 1007 result passes it as true; the value
     * reaches the presenter unchanged. Checks run in order, and the first failure shows its dialog
     * and stops.
     */
    private fun attemptLogin(afterCheck: Boolean) {
        var phone = findViewById<EditTextWithDel>(R.id.tv_phone).text.toString()
        // 检查是否为脱敏手机号，如果是则使用本地存储的完整手机号
        if (PhoneUtils.instance.isMaskedPhone(phone)) {
            phone = TeacherSession.phone
        }
        val pwd = findViewById<EditTextWithDel>(R.id.tv_pwd).text.toString()

        if (TextUtils.isEmpty(phone)) {
            showDialog(getString(R.string.login_phone_hint), "知道了")
            return
        }

        // 验证手机号格式
        if (!Regex("^1\\d{10}$").matches(phone)) {
            showDialog(getString(R.string.login_phone_tip), "知道了")
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            showDialog(getString(R.string.login_pwd_hint), "知道了")
            return
        }
        // Accepts lengths from 6 to 20 inclusive, so 5 characters fail and 20 pass.
        if (pwd.length < 6 || pwd.length > 20) {
            showDialog(getString(R.string.login_pwd_new_hint), "知道了")
            return
        }

        if (!findViewById<ImageView>(R.id.iv_agreement).isSelected) {
            showDialog(getString(R.string.login_agreement_hint), "知道了")
            return
        }

        // 获取图片验证码输入
        val imgCode = findViewById<EditTextWithDel>(R.id.et_img_code).text.toString()

        // 回调结果为 true 时才发起登录
        AppInitializer.initWithPrivacyCheck(mActivity.application, object : OnAdapterClickListener<Boolean> {
            override fun onClick(checked: Boolean) {
                if (checked) {
                    present.login(
                        phone,
                        pwd,
                        imgCode,
                        afterCheck,
                        this@LoginActivity
                    )
                }
            }
        }, 200L, this)
    }

    override fun initPresenter(): SplashPresenter {
        return SplashPresenter()
    }


    override fun shouldShowToolbar(): Boolean {
        return false
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun login_success() {
        // The field is read again here. Masked text means the number already came from the
        // session, so it is not saved; a typed full number replaces the stored one.
        val phone = findViewById<EditTextWithDel>(R.id.tv_phone).text.toString()
        if (!PhoneUtils.instance.isMaskedPhone(phone)) {
            TeacherSession.savePhone(phone)
        }
        // Writes the password field text under the key pwd in the default SPUtils store before
        // AccountSecurity.afterLogin runs.
        SPUtils.getInstance().put("pwd", findViewById<EditTextWithDel>(R.id.tv_pwd).text.toString())
        AccountSecurity.afterLogin(this)
    }

    override fun login_failed(errorCode: Int, errorMsg: String) {
        // Saves a typed full number, then opens DoubleCheckActivity with the password in the pwd
        // extra. onActivityResult matches request code 1007.
        if (errorCode == 9002) {
            val phone = findViewById<EditTextWithDel>(R.id.tv_phone).text.toString()
            if (!PhoneUtils.instance.isMaskedPhone(phone)) {
                // 如果输入的是完整手机号，则保存
                TeacherSession.savePhone(phone)
            }
            AnkoInternals.internalStartActivityForResult(
                this, DoubleCheckActivity::class.java, 1007, arrayOf("pwd" to findViewById<EditTextWithDel>(
                    R.id.tv_pwd
                ).text.toString())
            )
        } else if (errorCode == 1603) {
            // 此错误码不弹提示
        } else {
            showDialog(errorMsg, "知道了")
        }
        // Runs after every failure code, including 9002 and the silent 1603, so a new captcha
        // image is loaded each time.
        loadCaptchaImage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1007 -> attemptLogin(true)
        }
    }

    override fun jumpAgreement(url: String) {
        WebBrowserRawActivity.startWithShare(this, url, "", true)
    }


}
