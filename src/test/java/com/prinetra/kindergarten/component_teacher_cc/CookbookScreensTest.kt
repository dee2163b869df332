/*
 * Runs the weekly cookbook and course component end to end under Robolectric. A BackendServer is
 * started once for the class and shared by both tests, so each test logs in again before it acts.
 * Each test runs a ComponentLinks entry from a bare host activity, catches the intent that run
 * starts, and opens CookbookAndCourseActivity from it. The cookbook test edits the week's text,
 * saves it and then reopens the screen to see the saved text again. The course test checks that a
 * timetable is drawn as one row, and that the edit action appears only on a week without a
 * timetable.
 */
package com.prinetra.kindergarten.component_teacher_cc

import app.component.ComponentLinks
import backend.BackendServer
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.component_teacher_cc.activity.CookbookAndCourseActivity
import com.prinetra.kindergarten.content.ContentScreens.await
import com.prinetra.kindergarten.content.ContentScreens.awaitText
import com.prinetra.kindergarten.content.ContentScreens.click
import com.prinetra.kindergarten.content.ContentScreens.clickIn
import com.prinetra.kindergarten.content.ContentScreens.clickDialog
import com.prinetra.kindergarten.content.ContentScreens.host
import com.prinetra.kindergarten.content.ContentScreens.login
import com.prinetra.kindergarten.content.ContentScreens.nextStarted
import com.prinetra.kindergarten.content.ContentScreens.open
import com.prinetra.kindergarten.content.ContentScreens.shows
import com.prinetra.kindergarten.content.ContentScreens.startBackend
import com.prinetra.kindergarten.content.ContentScreens.type
import android.content.Intent
import android.widget.LinearLayout
import com.prinetra.kindergarten.common_work.fragment.CourseFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The week's cookbook (COMPONENT_CC with type 2 → CookbookAndCourseActivity). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class CookbookScreensTest {
    companion object {
        /**
         * Set by start before any test runs and stopped by stop after the last one. Both tests use
         * the same server, so anything saved in one test is still there for the other.
         */
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun start() { backend = startBackend() }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    @Test
    fun weekCookbookShownEditedAndSaved() {
        login(backend)
        val from = host()
        ComponentRunner.execute(ComponentLinks.ComponentCcTypeTwo(), from, null)
        var intent: Intent? = null
        // nextStarted takes the intent off the started-activity queue. The `intent ?:` keeps the
        // first one found, so a later poll that finds the queue empty cannot reset it to null.
        await { intent = intent ?: nextStarted(from); intent != null }
        assertEquals(CookbookAndCourseActivity::class.java.name, intent!!.component!!.className)
        // getIntExtra falls back to 0 when the extra is missing, so a missing type fails here as 0
        // against the expected 2.
        assertEquals(2, intent!!.getIntExtra(WorkConstants.TYPE, 0))
        // open finds the activity class from the intent's component name, then creates, starts and
        // resumes it.
        val cookbook = open<CookbookAndCourseActivity>(intent!!).get()
        awaitText(cookbook, "食谱")
        awaitText(cookbook, "周一：小米粥、鸡蛋")
        // the screen loads the week twice on opening: edit once both answers are in
        await("still loading") { ShadowDialog.getShownDialogs().none { it.isShowing } }

        click(cookbook, "编辑")
        type(cookbook, R.id.et_content, "周一：南瓜粥、包子")
        // clickDialog looks through the windows from the newest one back and taps the first window
        // that shows "确定".
        click(cookbook, "保存")
        // saved for this week only
        clickDialog("确定")
        awaitText(cookbook, "周一：南瓜粥、包子")
        // Checks that the old line has left the shown views, not only that the new line has been
        // added next to it.
        assertFalse(shows(cookbook, "周一：小米粥、鸡蛋"))

        // the saved text comes back from the stand-in on a new visit
        val again = open<CookbookAndCourseActivity>(Intent(intent)).get()
        awaitText(again, "周一：南瓜粥、包子")
    }

    /** COMPONENT_CC type 1: the first class's course; a timetable record is drawn as the table. */
    @Test
    fun classCourseTableShown() {
        login(backend)
        val from = host()
        ComponentRunner.execute(ComponentLinks.ComponentCcTypeOne(), from, null)
        var intent: Intent? = null
        // Uses the same polling as the cookbook test: the first intent taken off the queue is
        // kept.
        await { intent = intent ?: nextStarted(from); intent != null }
        val course = open<CookbookAndCourseActivity>(intent!!).get()
        awaitText(course, "每周课程")
        // The lambda yields false, and does not throw, while the CourseFragment in fl_content or
        // its view does not exist yet. It turns true only when ll_container holds exactly one
        // child.
        await("no timetable") {
            (course.supportFragmentManager.findFragmentById(R.id.fl_content) as? CourseFragment)
                    ?.view?.findViewById<LinearLayout>(R.id.ll_container)?.childCount == 1
        }
        // shows only checks what is on screen at that moment. Waiting for every dialog to close
        // first means the missing "编辑" below is not just a load that hasn't finished.
        await("still loading") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // the timetable can't be edited as text: no Edit action over it
        assertFalse(shows(course, "编辑"))
        // the week before has no timetable: Edit is offered again
        clickIn(course, R.id.iv_arrow_left)
        awaitText(course, "编辑")
    }
}
