/*
 * Robolectric tests of the teacher manager. One test lists the teachers through the component,
 * adds one with a class, renames another and deletes the added one. Another checks that an add
 * form with no class is not sent. The add and edit screens' results are handed to the list by hand
 * with shadowOf(list).receiveResult, and the adapter data is polled until it changes.
 */
package com.prinetra.gardener.component_teacher_teacher_manager

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.prinetra.gardener.ScreenTest
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.HtTabEditText
import com.prinetra.gardener.component_teacher_teacher_manager.activity.TeacherAddActivity
import com.prinetra.gardener.component_teacher_teacher_manager.activity.TeacherEditActivity
import com.prinetra.gardener.component_teacher_teacher_manager.activity.TeacherListActivity
import com.prinetra.gardener.component_teacher_teacher_manager.adapter.TeacherInfoAdapter
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "h1600dp")
class TeacherManagerTest : ScreenTest() {

    private fun Activity.field(id: Int) = findViewById<HtTabEditText>(id)!!

    /**
     * The adapter's own data list, read fresh on each call.
     */
    private fun RecyclerView.teachers() = (adapter as TeacherInfoAdapter).data

    /** Taps a view of the row at position (after the edit mode is on). */
    private fun tapRow(rows: RecyclerView, position: Int, id: Int) {
        // Unlike the student test this does not scroll first, so the row must already be laid out.
        val view = { rows.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(id) }
        until { view()?.visibility == View.VISIBLE }
        view()!!.performClick()
    }

    @Test
    fun teacherIsAddedEditedAndDeleted() {
        login("13800000001", "Teach123")
        CC.obtainBuilder("COMPONENT_TEACHER_MANAGER").setContext(RuntimeEnvironment.getApplication()).build().call()
        val list = open(TeacherListActivity::class.java, nextStarted())
        val rows = list.findViewById<RecyclerView>(R.id.rv_data)!!
        until { rows.adapter!!.itemCount == 4 }
        // Checks order too, not only names: the list must hold these four in this order.
        assertEquals(listOf("王丽", "李娜", "张强", "赵敏"), rows.teachers().map { it.teacher_name })
        // a row reads 手机号：13800000001 (the label's colon once)
        until { shown().contains("手机号：13800000001") }

        // Walks the tree level by level and takes the first HtToolbar. Its right view at index 1
        // starts the add screen.
        val bar = generateSequence(listOf<View>(list.window.decorView)) { vs ->
            vs.flatMap { (it as? ViewGroup)?.children ?: emptySequence() }.ifEmpty { null } }.flatten().filterIsInstance<HtToolbar>().first()
        bar.getRightView(1)!!.performClick()
        val adding = nextStarted()!!
        val add = open(TeacherAddActivity::class.java, adding)
        add.field(R.id.hte_xm).text = "赵六"
        add.field(R.id.hte_sj).text = "13800000009"
        add.field(R.id.hte_km).text = "美术"
        add.field(R.id.hte_bj).findViewById<View>(R.id.container)!!.performClick()
        // Here the class picker returns an ArrayList of classes under "CLASS", not a single class.
        shadowOf(add).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().putExtra("CLASS", arrayListOf(ClassBean("c3", "小一班"))))
        click("保存")
        until { add.isFinishing }
        shadowOf(list).receiveResult(adding, Activity.RESULT_OK, null)
        until { rows.adapter!!.itemCount == 5 }
        // The new teacher is expected last, at index 4 of five. Name, phone, subject and class are
        // all checked.
        val added = rows.teachers()[4]
        assertEquals(listOf("赵六", "13800000009", "美术", "小一班"), listOf(added.teacher_name, added.plate_account, added.subject_name, added.bind_class))

        // the edit screen keeps the teacher's classes when only the name changes
        click("进入编辑")
        tapRow(rows, 0, R.id.tv_xgxx)
        val editing = nextStarted()!!
        val edit = open(TeacherEditActivity::class.java, editing)
        edit.field(R.id.hte_xm).text = "王丽丽"
        click("保存")
        until { edit.isFinishing }
        shadowOf(list).receiveResult(editing, Activity.RESULT_OK, null)
        until { rows.teachers()[0].teacher_name == "王丽丽" }
        // After only the name was changed, the first teacher is still bound to all three class
        // ids.
        assertEquals("c1,c2,c3", rows.teachers()[0].bind_class_guid)

        // Row 4 is the teacher added above, and deleting it brings the count back to four.
        tapRow(rows, 4, R.id.tv_delete)
        click("确定")
        until { rows.adapter!!.itemCount == 4 }
        assertTrue(rows.teachers().none { it.teacher_name == "赵六" })
    }

    @Test
    fun teacherWithoutClassIsNotSent() {
        login("13800000001", "Teach123")
        val add = open(TeacherAddActivity::class.java)
        add.field(R.id.hte_xm).text = "孙八"
        add.field(R.id.hte_sj).text = "13800000008"
        add.field(R.id.hte_km).text = "美术"
        click("保存")
        settle()
        // With name, phone and subject filled but no class picked, the add screen stays open.
        assertFalse(add.isFinishing)
    }
}
