/*
 * Robolectric tests of the teacher's student manager. They cover listing through the component,
 * adding and editing on separate screens, deleting from the list's edit mode, loading a second
 * page and an add form sent without a name. The add and edit screens' results are handed to the
 * list by hand with shadowOf(list).receiveResult, keyed by the intent the list started, and the
 * list is then polled for the change. The helpers find a form field by id, walk the whole view
 * tree to reach the toolbar, read names from the adapter data and tap a control inside one row.
 */
package com.prinetra.gardener.component_teacher_student_manager

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.SPStaticUtils
import com.prinetra.gardener.ScreenTest
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.HtTabEditText
import com.prinetra.gardener.component_teacher_student_manager.activity.StuAddActivity
import com.prinetra.gardener.component_teacher_student_manager.adapter.StuInfoAdapter
import com.prinetra.gardener.component_teacher_student_manager.api.StuApi
import com.pridavio.common_http.RxHttpUtils
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.gardener.component_teacher_student_manager.activity.StuEditActivity
import com.prinetra.gardener.component_teacher_student_manager.activity.StuListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "h1600dp")
class StudentManagerTest : ScreenTest() {

    /**
     * The !! makes a missing field fail the test at once instead of later with a null.
     */
    private fun Activity.field(id: Int) = findViewById<HtTabEditText>(id)!!

    /**
     * Each generated level is the children of the previous one, and ifEmpty { null } stops at the
     * leaves. Flattened, the root comes first, then its children, level by level.
     */
    private fun views(root: View): Sequence<View> =
            generateSequence(listOf(root)) { vs -> vs.flatMap { (it as? ViewGroup)?.children ?: emptySequence() }.ifEmpty { null } }.flatten()

    /** The names of the students the list holds. */
    private fun RecyclerView.names() = (adapter as StuInfoAdapter).data.map { it.stu_name }

    /** Taps a view of the row at position (after the edit mode is on). */
    private fun tapRow(rows: RecyclerView, position: Int, id: Int) {
        // Scrolling first gives the row a view holder, since findViewHolderForAdapterPosition
        // returns null for rows not laid out.
        rows.scrollToPosition(position)
        // A lambda, so the row is looked up again on every check rather than held from before it
        // was bound.
        val view = { rows.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(id) }
        until { view()?.visibility == View.VISIBLE }
        view()!!.performClick()
    }

    @Test
    fun studentIsAddedEditedAndDeleted() {
        login("13800000001", "Teach123")
        CC.obtainBuilder("COMPONENT_STUDENT_MANAGER").setContext(RuntimeEnvironment.getApplication()).build().call()
        val list = open(StuListActivity::class.java, nextStarted())
        val rows = list.findViewById<RecyclerView>(R.id.rv_data)!!
        // The list starts with three students, all checked by name below.
        until { rows.adapter!!.itemCount == 3 }
        assertTrue(rows.names().containsAll(listOf("陈一", "林二", "黄三")))

        // The first HtToolbar in the tree. Its right view at index 1 starts the add screen, whose
        // intent is kept as adding.
        val bar = views(list.window.decorView).filterIsInstance<HtToolbar>().first()
        bar.getRightView(1)!!.performClick()
        val adding = nextStarted()!!
        val add = open(StuAddActivity::class.java, adding)
        add.field(R.id.hte_xm).text = "何十"
        add.field(R.id.hte_xh).text = "2023200"
        // Waits until the student types are loaded before opening the type picker.
        until { add.stuTypeNameList != null }
        add.field(R.id.hte_xslx).findViewById<View>(R.id.container)!!.performClick()
        until { shown().contains("半托") }
        click("半托")
        add.field(R.id.hte_szbj).findViewById<View>(R.id.container)!!.performClick()
        // The class picker's result is delivered straight to the add screen with one ClassBean
        // under "CLASS".
        shadowOf(add).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().putExtra("CLASS", ClassBean("c1", "大一班")))
        click("确定")
        until { add.isFinishing }
        // The list gets the add screen's OK by hand, with the intent it started, and then shows
        // four rows.
        shadowOf(list).receiveResult(adding, Activity.RESULT_OK, null)
        until { rows.names().contains("何十") }
        assertEquals(4, rows.adapter!!.itemCount)

        // a row reads 学号：2023100 (the label's colon once)
        assertTrue(shown().contains("学号：2023100"))

        // the student just added, without a parent (the form sends an empty parent entry)
        click("进入编辑")
        // Looks up the new student's row by name, because its position depends on the list's
        // order.
        tapRow(rows, rows.names().indexOf("何十"), R.id.tv_xgxx)
        val editing = nextStarted()!!
        val edit = open(StuEditActivity::class.java, editing)
        edit.field(R.id.hte_xm).text = "何十一"
        click("完成")
        until { edit.isFinishing }
        shadowOf(list).receiveResult(editing, Activity.RESULT_OK, null)
        until { rows.names().contains("何十一") }

        // Deletes the edited student, and the count goes back to three.
        tapRow(rows, rows.names().indexOf("何十一"), R.id.tv_delete)
        click("确定")
        until { rows.adapter!!.itemCount == 3 }
        assertFalse(rows.names().contains("何十一"))
    }

    @Test
    fun listReloadedAfterAnAddHoldsEachStudentOnce() {
        login("13800000001", "Teach123")
        // 中一班 gets 18 more students: 21, two pages of 20
        val api = RxHttpUtils.createApi(StuApi::class.java)
        // Adds a student straight through the API. blockingFirst waits for the first reply, so
        // each add is done before the next starts.
        val add = { n: Int -> api.addStudent("学生$n", "c2", "中一班", "2024${100 + n}", "1", "st1", "全托", "2019-01-15", "105", "18", "").blockingFirst() }
        (1..18).forEach { add(it) }
        // Makes the list open on the second class. The finally block removes both keys so other
        // tests start from the default.
        SPStaticUtils.put("SP_STUMANAGER_CURRENT_CHOOSE_CLASS_ID", "c2")
        SPStaticUtils.put("SP_STUMANAGER_CURRENT_CHOOSE_CLASS_NAME", "中一班")
        try {
            CC.obtainBuilder("COMPONENT_STUDENT_MANAGER").setContext(RuntimeEnvironment.getApplication()).build().call()
            val list = open(StuListActivity::class.java, nextStarted())
            val rows = list.findViewById<RecyclerView>(R.id.rv_data)!!
            // The first page holds 20 of the 21 students.
            until { rows.adapter!!.itemCount == 20 }
            // a finger drags the end of the list up: the next page loads
            rows.scrollToPosition(19)
            settle(300)
            // The touch point is the list's centre in window coordinates, and moves are scaled by
            // density.
            val at = IntArray(2).also { rows.getLocationInWindow(it) }
            val x = at[0] + rows.width / 2f
            val y = at[1] + rows.height / 2f
            val dp = list.resources.displayMetrics.density
            val t = SystemClock.uptimeMillis()
            rows.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            // Twenty moves, 20 ms apart, each 15 dp further up, reach 300 dp by 400 ms (600 px at
            // density 2). The up comes at 1000 ms at that point.
            for (i in 1..20) rows.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, MotionEvent.ACTION_MOVE, x, y - 15 * dp * i, 0))
            rows.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 300 * dp, 0))
            // 20 + 1: the second page brings the last student.
            until { rows.adapter!!.itemCount == 21 }
            views(list.window.decorView).filterIsInstance<HtToolbar>().first().getRightView(1)!!.performClick()
            val adding = nextStarted()!!
            // the add screen saves one more student and returns OK
            add(19)
            shadowOf(list).receiveResult(adding, Activity.RESULT_OK, null)
            settle()
            // distinct() keeps the order, so equal lists mean no name appears twice after the
            // reload.
            assertEquals(rows.names().distinct(), rows.names())
        } finally {
            SPStaticUtils.remove("SP_STUMANAGER_CURRENT_CHOOSE_CLASS_ID")
            SPStaticUtils.remove("SP_STUMANAGER_CURRENT_CHOOSE_CLASS_NAME")
        }
    }

    @Test
    fun studentWithoutNameIsNotSent() {
        login("13800000001", "Teach123")
        val add = open(StuAddActivity::class.java)
        add.field(R.id.hte_xh).text = "2023201"
        click("确定")
        settle()
        // Only a student number was given, and the add screen stays open.
        assertFalse(add.isFinishing)
    }
}
