/*
 * Robolectric tests for the notice screens, run against a backend started once per class. The list
 * is opened through the COMPONENT_NOTICE component from the host activity, while the edit screen
 * is started directly. Recipients reach the edit screen through its condition callback, called
 * with a prepared result instead of running the picker. One test publishes and deletes a notice
 * and checks that the list follows; the other checks that a notice's unread count matches the
 * length of its unread-student list.
 */
package com.prinetra.kindergarten.component_notice_teacher

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_notice_teacher.activity.NoticeEditActivity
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
import com.prinetra.kindergarten.content.ContentScreens.row
import com.prinetra.kindergarten.content.ContentScreens.settle
import com.prinetra.kindergarten.content.ContentScreens.shows
import com.prinetra.kindergarten.content.ContentScreens.startBackend
import com.prinetra.kindergarten.content.ContentScreens.type
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The notice screens (COMPONENT_NOTICE → NoticeListActivity, NoticeEditActivity) on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class NoticeScreensTest {
    companion object {
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun start() { backend = startBackend() }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    /** What the class picker hands back: the whole class 大一班 chosen. */
    private fun pickClass(edit: NoticeEditActivity) {
        // The result carries one class, c1 大一班, under the class-list key. It also carries empty
        // class and student lists and sets the from-class flag to true.
        val result = CCResult.success(WorkConstants.CONDITION_CLASS_LIST, arrayListOf(ClassBean("c1", "大一班")))
                .addData(WorkConstants.CONDITION_CLASS, ArrayList<ClassBean>())
                .addData(WorkConstants.CONDITION_STUDENT, ArrayList<StudentInfo>())
                .addData(WorkConstants.CONDITION_FROM_CLASS, true)
        // Calling the callback directly delivers the result as if the picker had returned it. The
        // CC built here only serves as the caller that the callback receives.
        edit.conditionCallback.onResult(CC.obtainBuilder("COMPONENT_CONDITION").build(), result)
    }

    @Test
    fun listPublishAndDelete() {
        login(backend)
        val list = open<Activity>(call(host(), "COMPONENT_NOTICE")).get()
        awaitText(list, "春游通知")
        assertFalse(shows(list, "运动会通知"))

        val edit = open<NoticeEditActivity>(Intent(list, NoticeEditActivity::class.java)).get()
        type(edit, R.id.et_title, "运动会通知")
        type(edit, R.id.contentEt, "下周一开运动会，请穿运动服。")
        // without recipients nothing is sent
        click(edit, "发布")
        assertEquals("请选择发送对象！", lastToast())
        // settle lets pending work run, so the isFinishing check sees whatever the refused publish
        // might have done.
        settle()
        assertFalse(edit.isFinishing)

        pickClass(edit)
        // The recipients label lists each chosen class followed by a semicolon, so one class gives
        // "大一班;".
        assertEquals("大一班;", edit.findViewById<android.widget.TextView>(R.id.tv_add)!!.text.toString())
        click(edit, "发布")
        // A successful publish finishes the edit screen; if it stays open, the wait fails with
        // this message.
        await("the edit screen stayed open") { edit.isFinishing }
        // the list hears of the new notice and loads again
        awaitText(list, "运动会通知")

        // Edit mode shows each row's delete control, which clickIn then presses inside the new
        // notice's row.
        click(list, "进入编辑")
        clickIn(list, "运动会通知", R.id.layout_delete)
        clickDialog("确定")
        await("the deleted notice is still shown") { !shows(list, "运动会通知") }
        assertFalse(shows(list, "运动会通知"))
        // Deleting the new notice must leave the seeded one in place.
        awaitText(list, "春游通知")
    }

    @Test
    fun unreadStudentsCountAsTheirList() {
        login(backend)
        val list = open<Activity>(call(host(), "COMPONENT_NOTICE")).get()
        // 春游通知 went to two classes, 大一班 and 中一班
        awaitText(list, "春游通知")
        assertTrue(row(list, "春游通知").performClick())
        // The detail screen is built from the intent that the row click started.
        val detail = open<Activity>(nextStarted(list)!!).get()
        val count = detail.findViewById<TextView>(R.id.btn_unReadStus)!!
        // Waiting for the count text means the number has loaded before the comparison at the end.
        await { count.text.isNotEmpty() }
        clickIn(detail, R.id.btn_unReadStus)
        val students = open<Activity>(nextStarted(detail)!!).get().findViewById<RecyclerView>(R.id.rv_main)!!
        await("no unread students listed") { students.adapter!!.itemCount > 0 }
        // The label and the list must agree: with two unread students listed, the label reads
        // "未读学生: 2".
        assertEquals("未读学生: ${students.adapter!!.itemCount}", count.text.toString())
    }
}
