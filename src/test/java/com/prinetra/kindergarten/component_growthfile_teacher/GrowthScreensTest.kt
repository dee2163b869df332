/*
 * Covers the teacher's growth-file list and editor against a backend started once for the class.
 * listEditAndDelete resolves COMPONENT_GROWTHFILE to an intent and checks that it targets
 * GrowthListActivity. It then edits an entry, first with an empty description that must be refused
 * and then with real text, and feeds the editor's result back to the list before deleting the
 * edited entry. newEntryWithoutChildIsNotSent opens the editor without extras and checks that a
 * send with no chosen child keeps the screen open. Backend changes made by one test are not
 * undone.
 */
package com.prinetra.kindergarten.component_growthfile_teacher

import android.app.Activity
import android.content.Intent
import backend.BackendServer
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.common_work.widget.HtCommonLabelItemView
import com.prinetra.kindergarten.component_growthfile_teacher.activity.GrowthEditActivity
import com.prinetra.kindergarten.component_growthfile_teacher.activity.GrowthListActivity
import com.prinetra.kindergarten.content.ContentScreens.await
import com.prinetra.kindergarten.content.ContentScreens.awaitText
import com.prinetra.kindergarten.content.ContentScreens.awaitWindowText
import com.prinetra.kindergarten.content.ContentScreens.call
import com.prinetra.kindergarten.content.ContentScreens.click
import com.prinetra.kindergarten.content.ContentScreens.clickDialog
import com.prinetra.kindergarten.content.ContentScreens.clickIn
import com.prinetra.kindergarten.content.ContentScreens.host
import com.prinetra.kindergarten.content.ContentScreens.login
import com.prinetra.kindergarten.content.ContentScreens.open
import com.prinetra.kindergarten.content.ContentScreens.settle
import com.prinetra.kindergarten.content.ContentScreens.shows
import com.prinetra.kindergarten.content.ContentScreens.startBackend
import com.prinetra.kindergarten.content.ContentScreens.texts
import com.prinetra.kindergarten.content.ContentScreens.type
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The growth files (COMPONENT_GROWTHFILE → GrowthListActivity, GrowthEditActivity). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class GrowthScreensTest {
    companion object {
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun start() { backend = startBackend() }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    @Test
    fun listEditAndDelete() {
        login(backend)
        // Returns the intent the component resolves to rather than starting it, so the target
        // class can be checked first.
        val intent = call(host(), "COMPONENT_GROWTHFILE")
        assertEquals(GrowthListActivity::class.java.name, intent.component!!.className)
        val list = open<Activity>(intent).get()
        awaitText(list, "本月表现很好")
        assertTrue(shows(list, "106cm"))
        assertTrue(shows(list, "长高了"))

        clickIn(list, "本月表现很好", R.id.tv_edit)
        // The edit screen is started for a result; the same intent is used later to hand that
        // result back.
        val asked = shadowOf(list).nextStartedActivityForResult
        assertEquals(GrowthEditActivity::class.java.name, asked.intent.component!!.className)
        val edit = open<GrowthEditActivity>(asked.intent).get()
        assertTrue(shows(edit, "编辑档案"))
        // an empty description is not sent
        type(edit, R.id.et_notes, "")
        click(edit, "发送")
        // The refusal comes as a dialog window, not a toast, and needs dismissing before the next
        // step.
        awaitWindowText("请填写描述内容")
        clickDialog("知道了")
        // Lets pending work run, so a screen that wrongly finished would show it here.
        settle()
        assertFalse(edit.isFinishing)

        type(edit, R.id.et_notes, "会自己穿衣服了")
        click(edit, "发送")
        await("the edit screen stayed open") { edit.isFinishing }
        // A successful send finishes with RESULT_OK, which is what the list is given below.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // Robolectric does not route results between hand-built activities, so the result is
        // delivered to the list explicitly.
        shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null)
        awaitText(list, "会自己穿衣服了")
        // edited once: the entry's edit button now says so
        awaitText(list, "已编辑")

        clickIn(list, "会自己穿衣服了", R.id.tv_delete)
        clickDialog("确定")
        // On timeout the message lists every text on the screen.
        await("the deleted entry is still shown: ${texts(list)}") { !shows(list, "会自己穿衣服了") }
    }

    @Test
    fun newEntryWithoutChildIsNotSent() {
        login(backend)
        // Opened without extras, the editor has no entry to load and treats the form as a new one.
        val edit = open<GrowthEditActivity>(Intent(RuntimeEnvironment.getApplication(), GrowthEditActivity::class.java)).get()
        // Height and weight are filled, so the missing child is the only gap left for the send to
        // catch.
        edit.findViewById<HtCommonLabelItemView>(R.id.ht_child_height)!!.applyContentText("100")
        edit.findViewById<HtCommonLabelItemView>(R.id.ht_child_weight)!!.applyContentText("16")
        type(edit, R.id.et_notes, "还没选宝贝")
        // the child field still holds its prompt "请选择宝贝": the send must ask for a child
        click(edit, "发送")
        // The dialog must be dismissed before the screen's state is checked.
        clickDialog("知道了")
        settle()
        assertFalse(edit.isFinishing)
    }
}
