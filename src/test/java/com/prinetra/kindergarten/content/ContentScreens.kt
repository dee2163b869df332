/*
 * Test helper for the content modules (album, notice, office mail, homework, messages, cookbook and
 * course, exhort, growth file): the app as TestTeacherApplication runs it on the backend stand-in, a
 * teacher logged in through the app's own login call, the module opened through its CC component
 * as the work page opens it, and the screen's shown texts.
 */
package com.prinetra.kindergarten.content

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.ActionCallback
import app.config2.ApiConfig
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import backend.BackendServer
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work_teacher.R
import com.pridavio.common_http.factory.ApiFactory
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import okhttp3.Request
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The screen the module is opened from (the work page in the app). */
class Host : RxAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

object ContentScreens {
    /** Starts the stand-in and points the app (created after this) at it. */
    fun startBackend(): BackendServer = BackendServer().also { System.setProperty("backend.url", it.start(0)) }

    /** Runs the main looper until done holds; fails after about 10 s. */
    fun await(what: String = "timed out", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what, done())
    }

    /** Runs the main looper for a while (for checks that something did not happen). */
    fun settle(ms: Long = 500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The app's login (captcha of this session), as the login screen sends it. */
    fun login(backend: BackendServer, phone: String = "13800000001", pwd: String = "Teach123") {
        // a fresh start: no requests cached by an earlier test class in this JVM
        TeacherSession.clear()
        val client = ApiFactory.getInstance().okHttpClient
        client.newCall(Request.Builder().url(ApiConfig.overKey + "/ydxtl/teacher_quanxian/tpyzm").build()).execute().close()
        var out: String? = "pending"
        AuthUploadHelper.login(RuntimeEnvironment.getApplication(), phone, pwd, backend.lastCaptcha(), "0", object : ActionCallback {
            override fun onSuccess() { out = null }
            override fun onError(code: Int, msg: String) { out = "$code $msg" }
        })
        await { out != "pending" }
        assertNull(out)
    }

    fun host(): Activity = Robolectric.buildActivity(Host::class.java).setup().get()

    /** Calls a component as the work page does and returns the activity it starts. */
    fun call(from: Activity, component: String, action: String? = null, bundle: Bundle = Bundle()): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val started = shadowOf(from)
        ComponentRunner.execute(ExtraData(component, action).apply { this.bundle = bundle }, from, null)
        var intent: Intent? = null
        await("$component started nothing") {
            intent = intent ?: started.nextStartedActivity ?: app.nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Creates, starts and resumes the activity of intent (with the app theme when it sets none). */
    fun <T : Activity> open(intent: Intent): ActivityController<T> {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The started activity the screen opened last (null when none). */
    fun nextStarted(from: Activity): Intent? =
            shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The texts of the shown text views under view. */
    fun texts(view: View, out: MutableList<String> = ArrayList(), shownOnly: Boolean = true): List<String> {
        if (shownOnly && !view.isShown) return out
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out, shownOnly)
        return out
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun shows(activity: Activity, text: String) = texts(activity).any { it.contains(text) }

    /** Waits until the screen shows text. */
    fun awaitText(activity: Activity, text: String) = await("\"$text\" not shown; shown: ${texts(activity)}") { shows(activity, text) }

    /**
     * The text of the toast shown last: utilcode's ToastUtils shows a system toast with its own
     * view, or (when drawing over apps is allowed) a window of its own.
     */
    fun lastToast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getLatestToast()?.let { toast ->
            ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() }?.let { return it }
            toast.view?.let { v -> texts(v, shownOnly = false).lastOrNull()?.let { return it } }
        }
        for (v in WindowManagerGlobal.getInstance().windowViews.reversed()) {
            v.findViewById<TextView>(android.R.id.message)?.let { if (it.text.isNotEmpty()) return it.text.toString() }
        }
        return null
    }

    /** The shown text view under root whose text is text (exactly), or null. */
    fun find(root: View, text: String): TextView? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the shown view with this text (or its nearest clickable parent), as a tap does. */
    fun click(root: View, text: String) {
        var v: View? = find(root, text) ?: throw AssertionError("no \"$text\" to click; shown: ${texts(root)}")
        while (v != null && !v.isClickable) v = v.parent as? View
        assertTrue("\"$text\" is not clickable", v!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /** Waits until some window (a dialog, a popup or a screen) shows text. */
    fun awaitWindowText(text: String) = await("no window shows \"$text\"") {
        WindowManagerGlobal.getInstance().windowViews.any { v -> texts(v).any { it.contains(text) } }
    }

    /** Clicks a button of the dialog or popup window shown last that has one with this text. */
    fun clickDialog(text: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val window = WindowManagerGlobal.getInstance().windowViews.reversed().firstOrNull { find(it, text) != null }
                ?: throw AssertionError("no window shows \"$text\"")
        click(window, text)
    }

    /** The list row (child of a RecyclerView or ListView) that shows text. */
    fun row(activity: Activity, text: String): View {
        var v: View? = find(activity.window.decorView, text) ?: throw AssertionError("no row with \"$text\"; shown: ${texts(activity)}")
        while (v != null && v.parent !is RecyclerView && v.parent !is AbsListView) v = v.parent as? View
        return v ?: throw AssertionError("\"$text\" is not in a list")
    }

    /** Clicks the view with this id in the row that shows text. */
    fun clickIn(activity: Activity, text: String, id: Int) {
        val v = row(activity, text).findViewById<View>(id)
        assertTrue(v!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Touches the middle of view through its window, as a finger does: whatever lies on top there takes the touch. */
    fun tap(view: View) {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        assertTrue("not laid out", view.width > 0)
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            view.rootView.dispatchTouchEvent(e)
            e.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the view with this id on the screen. */
    fun clickIn(activity: Activity, id: Int) {
        assertTrue(activity.findViewById<View>(id)!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types text into the edit text with this id. */
    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id)!!.setText(text)
    }

}
