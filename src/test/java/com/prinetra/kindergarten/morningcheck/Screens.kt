/*
 * Test support for screen tests: the logged-in app on the backend stand-in, a screen opened
 * through its CC component, and texts found and tapped on a screen.
 */
package com.prinetra.kindergarten.morningcheck

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config2.Backend
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object Screens {
    fun login() = assertNull(Backend.login("13800000001", "Teach123"))

    /** Calls the component as the home screen does and builds the activity it starts. */
    fun <T : Activity> open(type: Class<T>, component: String, action: String? = null, callback: IComponentCallback? = null): T {
        val app = RuntimeEnvironment.getApplication()
        ComponentRunner.execute(ExtraData(component, action), app, callback)
        return Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The visible text views of a view tree. */
    fun texts(v: View): List<String> = when {
        v is TextView && v.isShown -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun shows(a: Activity, text: String) = texts(a.window.decorView).any { it.contains(text) }

    /** Taps the shown view with that text (or its clickable parent), as a user would. */
    fun click(v: View, text: String) {
        var t = find(v, text) ?: throw AssertionError("no '$text' shown")
        while (!t.isClickable && t.parent is View) t = t.parent as View
        t.performClick()
    }

    private fun find(v: View, text: String): View? = when {
        v is TextView && v.isShown && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
