/*
 * Covers the teacher's homework screens against a backend started once for the class.
 * listOpensTheDetail reaches the detail screen in two ways: by tapping a list row, and through the
 * component's detail action with the id taken from that row's intent. It then opens the
 * finished-submissions list and checks its time text. publishAndDelete hands the edit screen a
 * class-condition result directly and checks that a post without a homework type is refused. It
 * then publishes with a type, confirms the type on the detail screen, and deletes the post from
 * the list's edit mode.
 */
package com.prinetra.kindergarten.component_hwk_teacher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import backend.BackendServer
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_hwk_teacher.activity.HwkDetailActivity
import com.prinetra.kindergarten.component_hwk_teacher.activity.HwkEditActivity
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

/** The homework screens (COMPONENT_HWK → HwkListActivity, COMPONENT_HWK_ACTION_DETAIL → HwkDetailActivity, HwkEditActivity). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class HwkScreensTest {
    companion object {
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun start() { backend = startBackend() }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    @Test
    fun listOpensTheDetail() {
        login(backend)
        val list = open<Activity>(call(host(), "COMPONENT_HWK")).get()
        awaitText(list, "画一幅春天")

        // Each row's click starts the detail screen with the homework's id as a string extra.
        assertTrue(row(list, "画一幅春天").performClick())
        val shown = nextStarted(list)!!
        assertEquals(HwkDetailActivity::class.java.name, shown.component!!.className)
        val id = shown.getStringExtra("id")!!

        // the work page's way in: the component's detail action with the id in its bundle
        val intent = call(host(), "COMPONENT_HWK", "COMPONENT_HWK_ACTION_DETAIL", Bundle().apply { putString("id", id) })
        // The detail action, given the same id in its bundle, must resolve to the same detail
        // screen as the row.
        assertEquals(HwkDetailActivity::class.java.name, intent.component!!.className)
        val detail = open<HwkDetailActivity>(intent).get()
        awaitText(detail, "和孩子一起画春天。")
        assertTrue(shows(detail, "画一幅春天"))
        // one child of 大一班 has handed it in
        assertTrue(shows(detail, "已完成: 1"))
        // The finished button opens the list of submissions, which is built from the intent it
        // started.
        clickIn(detail, R.id.btn_finished)
        val finished = open<Activity>(nextStarted(detail)!!).get()
        awaitText(finished, "我们画了小花")
        // handed in today, not at the epoch
        val time = row(finished, "我们画了小花").findViewById<TextView>(R.id.tv_time)!!.text.toString()
        // The time must carry the 提交于 prefix and must not fall in 1970, which is what a zero or
        // missing timestamp would show.
        assertTrue(time, time.startsWith("提交于") && !time.contains("1970"))
    }

    @Test
    fun publishAndDelete() {
        login(backend)
        val list = open<Activity>(call(host(), "COMPONENT_HWK")).get()
        awaitText(list, "画一幅春天")

        val edit = open<HwkEditActivity>(Intent(list, HwkEditActivity::class.java)).get()
        // Skips the class chooser by answering its callback directly. The choices are one class,
        // c1 大一班, with no class or student preselected and the from-class flag set.
        edit.conditionCallback.onResult(CC.obtainBuilder("COMPONENT_CONDITION").build(),
                CCResult.success(WorkConstants.CONDITION_CLASS_LIST, arrayListOf(ClassBean("c1", "大一班")))
                        .addData(WorkConstants.CONDITION_CLASS, ArrayList<ClassBean>())
                        .addData(WorkConstants.CONDITION_STUDENT, ArrayList<StudentInfo>())
                        .addData(WorkConstants.CONDITION_FROM_CLASS, true))
        type(edit, R.id.et_title, "数一数树叶")
        type(edit, R.id.contentEt, "捡十片树叶带来幼儿园。")
        // no homework type chosen: nothing is sent
        click(edit, "发布")
        // The title and content are filled, so the missing homework type is the only reason for
        // this toast.
        assertEquals("请选择作业类型...", lastToast())
        settle()
        assertFalse(edit.isFinishing)

        // Tapping the 需提交 option chooses the type that the refused post lacked.
        click(edit, "需提交")
        click(edit, "发布")
        await("the edit screen stayed open") { edit.isFinishing }
        // The list stays open underneath and must pick up the new homework.
        awaitText(list, "数一数树叶")
        // shown with the type it was published with
        assertTrue(row(list, "数一数树叶").performClick())
        awaitText(open<HwkDetailActivity>(nextStarted(list)!!).get(), "需提交")

        // Edit mode exposes each row's layout_delete, which the next line taps.
        click(list, "进入编辑")
        clickIn(list, "数一数树叶", R.id.layout_delete)
        clickDialog("确定")
        await("the deleted homework is still shown") { !shows(list, "数一数树叶") }
        // Only the new homework goes; the existing one stays listed.
        awaitText(list, "画一幅春天")
    }
}
