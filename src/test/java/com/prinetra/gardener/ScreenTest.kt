/*
 * Base of the gardener screen tests: the app (TestTeacherApplication) against the backend stand-in,
 * with helpers to let time pass, read the shown windows, tap by text and log in as the app does.
 */
package com.prinetra.gardener

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import app.config2.ActionCallback
import app.config2.AuthUploadHelper
import backend.BackendServer
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
abstract class ScreenTest {
    companion object {
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendServer()
            System.setProperty("backend.url", backend.start(0))
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /** Glide outlives the app of a test: its next one loads through the next app's client and session. */
    @After
    fun dropGlide() = Glide.tearDown()

    /** Lets ms pass on the main looper and in real time (the HTTP calls run on other threads). */
    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Lets time pass until cond holds; fails the test after 10 s. */
    fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end)
            settle(50)
        }
    }

    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    /** The texts of all shown windows (activities, dialogs, popups). */
    fun shown(): List<String> = mutableListOf<String>().also { out -> WindowManagerGlobal.getInstance().windowViews.forEach { texts(it, out) } }

    private fun find(v: View, text: String): View? {
        if (v.visibility == View.VISIBLE && v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the view showing text (or its clickable parent), topmost window first. */
    fun click(text: String) {
        var v = WindowManagerGlobal.getInstance().windowViews.reversed().firstNotNullOf { find(it, text) }
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { settle() }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the app to start an activity and returns its intent. */
    fun started(): Intent {
        until { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return nextStarted()!!
    }

    /** Opens a screen that fetches a captcha image and waits until the stand-in has handed it out. */
    fun <T : Activity> openWithCaptcha(type: Class<T>): T {
        val old = backend.lastCaptcha()
        return open(type).also { until { backend.lastCaptcha() != old } }
    }

    /** A component that records its calls, standing for a part that is not in this build. */
    fun record(name: String): MutableList<String> = mutableListOf<String>().also { calls ->
        CC.registerComponent(object : IComponent {
            override fun getName() = name
            override fun onCall(cc: CC): Boolean {
                calls.add("$name ${cc.actionName}")
                CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }
        })
    }

    /** Logs in with the stored-password login of the app (no captcha); fails the test if refused. */
    fun login(phone: String, pwd: String) {
        CommonUtil.setPrivacyAgreed(true)
        var out: String? = "pending"
        AuthUploadHelper.login(RuntimeEnvironment.getApplication(), phone, pwd, "", "2", object : ActionCallback {
            override fun onSuccess() { out = null }
            override fun onError(code: Int, msg: String) { out = "$code $msg" }
        })
        until { out != "pending" }
        assertNull(out)
    }
}
