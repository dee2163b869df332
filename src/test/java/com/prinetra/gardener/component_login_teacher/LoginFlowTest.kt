/*
 * Walks the teacher login screens end to end against the backend run by ScreenTest. The flows
 * covered are first-start consent, automatic login with a stored account, form login through to
 * the home page, and refusal of an empty field and of a wrong password. They also cover the SMS
 * second check, password-strength and due-change prompts, and password reset. Captchas and SMS
 * codes are read back from the backend, so the forms are filled as a user would fill them. Started
 * screens are only recorded, so each test opens the intent itself, or registers a recording
 * COMPONENT_HOME and counts its calls.
 */
package com.prinetra.gardener.component_login_teacher

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.config2.TeacherSession
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.ScreenTest
import com.prinetra.gardener.component_login_teacher.activity.DoubleCheckActivity
import com.prinetra.gardener.component_login_teacher.activity.FindPwdActivity
import com.prinetra.gardener.component_login_teacher.activity.LoginActivity
import com.prinetra.gardener.component_login_teacher.activity.ResetPwdActivity
import com.prinetra.gardener.component_login_teacher.activity.SplashActivity
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.component_home_teacher.activity.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginFlowTest : ScreenTest() {

    /**
     * Sets an EditText's text by id. The !! fails the test at once if the screen lacks that field.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    /** Fills the login form (captcha of this session) and taps 登录. */
    private fun submit(a: LoginActivity, phone: String, pwd: String) {
        a.type(R.id.tv_phone, phone)
        a.type(R.id.tv_pwd, pwd)
        a.type(R.id.et_img_code, backend.lastCaptcha())
        // Tapping the agreement row toggles it, so it is tapped only when not yet selected. A
        // second submit on the same screen therefore leaves it on.
        if (!a.findViewById<View>(R.id.iv_agreement)!!.isSelected) a.findViewById<View>(R.id.ll_agreement)!!.performClick()
        // Lets queued main-thread work and background calls run before the login tap.
        settle(700)
        a.findViewById<TextView>(R.id.tv_login)!!.performClick()
    }

    @Test
    fun firstStartAsksConsentThenOpensLogin() {
        // A cleared consent flag and no stored password make the splash ask for consent instead of
        // logging in.
        CommonUtil.setPrivacyAgreed(false)
        SPUtils.getInstance().remove("pwd")
        open(SplashActivity::class.java)
        assertTrue(shown().toString(), shown().contains("用户协议和隐私政策"))
        // Accepting the first dialog leads to a second prompt whose button reads 同意, which until
        // waits for before it is tapped.
        click("同意并继续")
        until { shown().contains("同意") }
        click("同意")
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun storedAccountLogsInAtStart() {
        CommonUtil.setPrivacyAgreed(true)
        // A stored phone and password let the splash log in without the form.
        TeacherSession.phone = "13800000001"
        SPUtils.getInstance().put("pwd", "Teach123")
        val home = record("COMPONENT_HOME")
        open(SplashActivity::class.java)
        until { home.isNotEmpty() }
        // record logs the component name with the action name, which is null for this call, and
        // home expects exactly one call.
        assertEquals(listOf("COMPONENT_HOME null"), home)
        // t1 is the teacher guid the backend returns for this account.
        assertEquals("t1", TeacherSession.login!!.teacher_guid)
    }

    @Test
    fun loginFormReachesHome() {
        CommonUtil.setPrivacyAgreed(true)
        submit(openWithCaptcha(LoginActivity::class.java), "13800000001", "Teach123")
        // The intent started after login is opened as the home page, whose school tab then loads
        // from the backend.
        open(HomePageActivity::class.java, started())
        // the school tab: the stand-in's school name and the first item of the teacher's function grid
        until { shown().containsAll(listOf("阳光幼儿园", "签到管理")) }
        assertEquals("13800000001", TeacherSession.phone)
        assertEquals("Teach123", SPUtils.getInstance().getString("pwd"))
    }

    @Test
    fun emptyFieldRefusedBeforeRequestAndWrongPasswordShowsServerMessage() {
        CommonUtil.setPrivacyAgreed(true)
        TeacherSession.clearSession()
        // With sessionValue emptied, any request that set a session would change it. The later
        // check therefore shows that the empty phone was refused before any request.
        TeacherSession.sessionValue = ""
        val a = openWithCaptcha(LoginActivity::class.java)
        submit(a, "", "Teach123")
        // The refusal is the phone hint text shown to the user, read from the app's own string
        // resource.
        until { shown().contains(a.getString(R.string.login_phone_hint)) }
        assertEquals("", TeacherSession.sessionValue)
        submit(a, "13800000001", "wrong1")
        until { shown().contains("账号或密码错误") }
        // A refused password leaves no login recorded in the session.
        assertEquals(null, TeacherSession.login)
    }

    @Test
    fun smsSecondCheckThenLogin() {
        CommonUtil.setPrivacyAgreed(true)
        val home = record("COMPONENT_HOME")
        val login = openWithCaptcha(LoginActivity::class.java)
        submit(login, "13800000002", "Teach456")
        // This account's login starts DoubleCheckActivity instead of going home.
        val check = started()
        assertEquals(DoubleCheckActivity::class.java.name, check.component!!.className)
        passSmsCheck(check)
        // Robolectric does not pass results between these activities. The check's OK result is
        // handed to the login screen by hand, and it then goes on to home.
        shadowOf(login).receiveResult(check, Activity.RESULT_OK, null)
        until { home.isNotEmpty() }
        assertEquals(listOf("COMPONENT_HOME null"), home)
        assertEquals("t2", TeacherSession.login!!.teacher_guid)
    }

    /** On the check screen t2 asks for the SMS code, types it and confirms; returns once the check is passed. */
    private fun passSmsCheck(check: Intent) {
        val d = open(DoubleCheckActivity::class.java, check)
        d.findViewById<TextView>(R.id.tv_send)!!.performClick()
        // The backend records the last SMS for each number, so a code appearing shows the send
        // request arrived.
        until { backend.lastSms("13800000002") != null }
        d.type(R.id.et_sms_code, backend.lastSms("13800000002"))
        d.findViewById<TextView>(R.id.tv_sure)!!.performClick()
        // The check screen signals a passed check by setting RESULT_OK, which the caller then
        // forwards.
        until { shadowOf(d).resultCode == Activity.RESULT_OK }
    }

    @Test
    fun storedAccountPassesSmsCheckAtStart() {
        CommonUtil.setPrivacyAgreed(true)
        TeacherSession.phone = "13800000002"
        SPUtils.getInstance().put("pwd", "Teach456")
        val home = record("COMPONENT_HOME")
        val splash = open(SplashActivity::class.java)
        val check = started()
        passSmsCheck(check)
        // Same forwarding as in the form flow, here to the splash that started the check.
        shadowOf(splash).receiveResult(check, Activity.RESULT_OK, null)
        until { home.isNotEmpty() }
        assertEquals("t2", TeacherSession.login!!.teacher_guid)
    }

    @Test
    fun weakOrDuePasswordIsPointedOutBeforeHome() {
        CommonUtil.setPrivacyAgreed(true)
        val home = record("COMPONENT_HOME")
        submit(openWithCaptcha(LoginActivity::class.java), "13800000003", "Teach789")
        until { shown().contains("当前密码强度过低，建议修改密码") }
        // Dismissing the prompt lets the flow go on to home. home.size counts one call per
        // completed login.
        click("下次再说")
        until { home.size == 1 }
        // A new login screen is opened, so this second account submits with a fresh captcha.
        submit(openWithCaptcha(LoginActivity::class.java), "13800000004", "Teach321")
        until { shown().contains("为了您的账户安全，请定期修改密码") }
        click("暂不修改")
        until { home.size == 2 }
    }

    @Test
    fun forgottenPasswordIsReset() {
        val f = openWithCaptcha(FindPwdActivity::class.java)
        f.type(R.id.et_phone, "13800000003")
        f.type(R.id.et_img_code, backend.lastCaptcha())
        f.findViewById<TextView>(R.id.tv_send)!!.performClick()
        until { backend.lastSms("13800000003") != null }
        f.type(R.id.et_sms_code, backend.lastSms("13800000003"))
        f.findViewById<TextView>(R.id.tv_next)!!.performClick()
        val r = open(ResetPwdActivity::class.java, started())
        r.type(R.id.et_new_pwd, "Newpass1")
        // The confirmation differs from the new password, so finishing must show the mismatch
        // message rather than reset.
        r.type(R.id.et_confirm_new_pwd, "Newpass2")
        r.findViewById<TextView>(R.id.tv_finish)!!.performClick()
        settle(300)
        assertTrue(shown().contains("两次密码输入不一致，请确认后重试"))
        r.type(R.id.et_confirm_new_pwd, "Newpass1")
        r.findViewById<TextView>(R.id.tv_finish)!!.performClick()
        // With a matching pair, the reset completes and the app returns to the login screen.
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        // Logs in through the app's login helper, showing that the backend now accepts the new
        // password.
        login("13800000003", "Newpass1")
    }
}
