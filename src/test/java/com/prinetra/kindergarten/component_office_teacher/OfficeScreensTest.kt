/*
 * Robolectric tests for the office mail screens, run against a backend started once per class. The
 * first test opens the list through COMPONENT_OFFICE, checks the colour of the tab titles and
 * switches to the outbox. It then writes a mail, hands the recipient to the edit screen's
 * condition callback, and deletes the mail again. The second test logs in with another account and
 * expects the component to start nothing and show the permission message.
 */
package com.prinetra.kindergarten.component_office_teacher

import android.app.Activity
import android.graphics.Color
import backend.BackendServer
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.flyco.tablayout.CommonTabLayout
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_office_teacher.activity.OfficeEditActivity
import com.prinetra.kindergarten.content.ContentScreens.await
import com.prinetra.kindergarten.content.ContentScreens.awaitText
import com.prinetra.kindergarten.content.ContentScreens.call
import com.prinetra.kindergarten.content.ContentScreens.click
import com.prinetra.kindergarten.content.ContentScreens.clickDialog
import com.prinetra.kindergarten.content.ContentScreens.clickIn
import com.prinetra.kindergarten.content.ContentScreens.host
import com.prinetra.kindergarten.content.ContentScreens.lastToast
import com.prinetra.kindergarten.content.ContentScreens.login
import com.prinetra.kindergarten.content.ContentScreens.nextStarted
import com.prinetra.kindergarten.content.ContentScreens.open
import com.prinetra.kindergarten.content.ContentScreens.settle
import com.prinetra.kindergarten.content.ContentScreens.shows
import com.prinetra.kindergarten.content.ContentScreens.startBackend
import com.prinetra.kindergarten.content.ContentScreens.tap
import com.prinetra.kindergarten.content.ContentScreens.type
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.app.common_util.helper.ExtraData
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The office mail screens (COMPONENT_OFFICE → OfficeListActivity with its inbox and outbox, OfficeEditActivity). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class OfficeScreensTest {
    companion object {
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun start() { backend = startBackend() }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    @Test
    fun outboxWriteAndDelete() {
        login(backend)
        val list = open<Activity>(call(host(), "COMPONENT_OFFICE")).get()
        // the toolbar's tab titles are not white on its white strip
        val tabs = list.findViewById<CommonTabLayout>(R.id.htjy_view_tablayout)!!
        // Indexes 0 and 1 are the strip's first two tabs; only their current text colour is
        // compared with white.
        assertNotEquals(Color.WHITE, tabs.getTitleView(0).currentTextColor)
        assertNotEquals(Color.WHITE, tabs.getTitleView(1).currentTextColor)
        click(list, "发件箱")
        awaitText(list, "教研会议")

        // a finger on the write icon reaches it, not the tab strip
        tap(list.window.decorView.findViewWithTag(R.drawable.nav_icon_add))
        // A null from nextStarted means the tap started no screen, so the test fails at once with
        // this message.
        val edit = open<OfficeEditActivity>(nextStarted(list) ?: throw AssertionError("the touch on 写邮件 opened nothing")).get()
        type(edit, R.id.et_title, "家长会安排")
        type(edit, R.id.contentEt, "周五晚上七点开家长会。")
        click(edit, "发布")
        // Publishing without a recipient is refused with this toast. settle then lets pending work
        // run before the check that the screen is still open.
        assertEquals("请选择发送对象！", lastToast())
        settle()
        assertFalse(edit.isFinishing)

        // what the teacher picker hands back: 张强 chosen
        val teacher = Info().apply { id = "t3"; name = "张强" }
        // The callback receives the picked teacher list under CONDITION_TEACHER, just as a
        // finished picker would deliver it.
        edit.conditionCallback.onResult(CC.obtainBuilder("COMPONENT_CONDITION").build(),
                CCResult.success(WorkConstants.CONDITION_TEACHER, arrayListOf(teacher)))
        click(edit, "发布")
        await("the edit screen stayed open") { edit.isFinishing }
        // The new mail must appear in the outbox list, which stays open behind the edit screen.
        awaitText(list, "家长会安排")

        click(list, "进入编辑")
        // The delete control in the mail's row is only reachable after 进入编辑 has been clicked.
        clickIn(list, "家长会安排", R.id.layout_delete)
        clickDialog("确定")
        await("the deleted mail is still shown") { !shows(list, "家长会安排") }
        awaitText(list, "教研会议")
    }

    @Test
    fun teacherWithoutTheRightGetsNoMailbox() {
        // This account is logged in because the test expects it to lack the office right.
        login(backend, "13800000003", "Teach789")
        val from = host()
        // The component is run through ComponentRunner from the host activity rather than through
        // call().
        ComponentRunner.execute(ExtraData("COMPONENT_OFFICE", null), from, null)
        settle()
        // No screen may start. The refusal must be a toast carrying the teacher module's
        // msg_not_have_permission string.
        assertNull(nextStarted(from))
        assertEquals(from.getString(com.prinetra.kindergarten.common_work_teacher.R.string.msg_not_have_permission), lastToast())
    }
}
