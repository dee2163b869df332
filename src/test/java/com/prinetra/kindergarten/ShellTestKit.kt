/*
 * Shared steps of the shell tests: the backend stand-in on loopback (named to the app by the
 * system property backend.url, which TestTeacherApplication reads), the app's own login from the
 * form, waiting on the main looper, and a component stand-in that records its calls and answers
 * with a fragment class the way the app's fragment components do.
 */
package com.prinetra.kindergarten

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.config2.ActionCallback
import app.config2.ApiConfig
import app.config2.AuthUploadHelper
import backend.BackendServer
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.pridavio.common_http.factory.ApiFactory
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

object ShellTestKit {
    lateinit var backend: BackendServer

    fun startBackend() {
        backend = BackendServer()
        System.setProperty("backend.url", backend.start(0))
    }

    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /** Logs in through AuthUploadHelper with the captcha of this session. */
    fun login(phone: String = "13800000001", pwd: String = "Teach123") {
        ApiFactory.getInstance().okHttpClient
            .newCall(Request.Builder().url(ApiConfig.overKey + "/ydxtl/teacher_quanxian/tpyzm").build()).execute().close()
        var out: String? = "pending"
        AuthUploadHelper.login(RuntimeEnvironment.getApplication(), phone, pwd, backend.lastCaptcha(), "0", object : ActionCallback {
            override fun onSuccess() { out = null }
            override fun onError(code: Int, msg: String) { out = "$code $msg" }
        })
        await { out != "pending" }
        assertTrue("login: $out", out == null)
    }

    /** Registers a component under name that answers each call with fragment; returns its calls. */
    fun recordComponent(name: String, fragment: Class<out Fragment>? = Fragment::class.java): MutableList<CC> {
        val calls = mutableListOf<CC>()
        CC.registerComponent(object : IComponent {
            override fun getName() = name
            override fun onCall(cc: CC): Boolean {
                calls.add(cc)
                CC.sendCCResult(cc.callId, if (fragment != null) CCResult.success("fragment", fragment) else CCResult.success())
                return false
            }
        })
        return calls
    }

    /** A component under name that answers every call with an error. */
    fun failing(name: String) = object : IComponent {
        override fun getName() = name
        override fun onCall(cc: CC): Boolean {
            CC.sendCCResult(cc.callId, CCResult.error("refused"))
            return false
        }
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the shown view with this text (or its clickable parent). */
    fun tap(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(root)!!
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    /** Waits for a dialog that shows text. */
    fun awaitDialog(text: String) =
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains(text) } == true }
}
