/*
 * Robolectric tests of the teacher remark flow. Each test logs in, opens the remark form for one
 * class and one child over the current week, fills its text boxes and sends it, then checks the
 * list screen, the stored draft or the student picker. form() builds RemarkDetailActivity from a
 * bundle and returns its controller only after the config RecyclerView holds at least one box, so
 * callers can index boxes at once. boxes() gives those boxes in layout order.
 */
package com.prinetra.gardener.component_remark_teacher

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.SPUtils
import com.billy.cc.core.component.CCResult
import com.prinetra.gardener.ScreenTest
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.bean.greendao.RemarkLocal
import com.prinetra.gardener.component_remark_teacher.activity.RemarkDetailActivity
import com.prinetra.gardener.component_remark_teacher.activity.RemarkListActivity
import com.prinetra.gardener.component_remark_teacher.activity.SelectStudentActivity
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkListAdapter
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkStuAdapter
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu
import com.prinetra.gardener.component_remark_teacher.db.RemarkLocalStore
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Date

/** A tall screen: the form's rows are all laid out. */
@Config(qualifiers = "h1600dp")
class RemarkFlowTest : ScreenTest() {

    /** The remark form for one child (陈一 of 大一班 unless given) this week, as SendRemarkActivity opens it. */
    private fun form(cls: ClassBean = ClassBean("c1", "大一班"), stu: RemarkStu = RemarkStu(0, true, "0", "h1", "", "陈一", "1")) =
            Robolectric.buildActivity(RemarkDetailActivity::class.java, Intent().putExtra("bundle_data", Bundle().apply {
        // with(DayOfWeek.MONDAY) stays inside the ISO week, so on a Sunday it moves six days back,
        // and edate, six days later, is that same Sunday.
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        putString("bdate", monday.toString())
        putString("edate", monday.plusDays(6).toString())
        putInt("type", 0)
        // The class and the child are each wrapped in an ArrayList so they go into the bundle as
        // Serializable values.
        putSerializable("class_list", arrayListOf(cls))
        putSerializable("stu_list", arrayListOf(stu))
    })).setup().also { c -> until { boxes(c.get().findViewById(R.id.rv_config)!!).isNotEmpty() } }

    /**
     * Walks the tree depth-first in child order and keeps only EditTexts with id R.id.et, so index
     * 0 is the first such box on screen and other EditTexts are skipped.
     */
    private fun boxes(v: View): List<EditText> = when {
        v is EditText && v.id == R.id.et -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { boxes(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Sending a filled form starts the list screen. Opening the remark component then shows the
     * one remark, and deleting it empties the list.
     */
    @Test
    fun sentRemarkShowsInTheListAndIsDeleted() {
        login("13800000001", "Teach123")
        val form = form().get()
        // Every box gets the same text, so none is left empty when the form is sent.
        boxes(form.findViewById(R.id.rv_config)!!).forEach { it.setText("动手能力强") }
        click("发送")
        // The send must have started RemarkListActivity.
        assertEquals(RemarkListActivity::class.java.name, started().component!!.className)
        // The component is called with the application context, and the list is then opened from
        // the intent that call started.
        CC.obtainBuilder("COMPONENT_REMARK").setContext(RuntimeEnvironment.getApplication()).build().call()
        val list = open(RemarkListActivity::class.java, nextStarted())
        val rows = list.findViewById<RecyclerView>(R.id.rv_main)!!
        // The test expects exactly one row, the remark just sent, before it deletes it with the
        // delete label and the dialog's confirm.
        until { rows.adapter!!.itemCount == 1 }
        assertTrue(shown().contains("陈一"))
        click("删除")
        click("确定")
        until { rows.adapter!!.itemCount == 0 }
    }

    /** The filter picker hands back two classes, no student and a date range: both classes' remarks stay listed. */
    @Test
    fun twoClassesOverADateRangeListTheRemarksOfBoth() {
        login("13800000001", "Teach123")
        // Each pair is a class with its own child, so two remarks are sent, one per class.
        // started() is read after each send, as in the first test.
        for ((cls, stu) in listOf(ClassBean("c1", "大一班") to RemarkStu(0, true, "0", "h1", "", "陈一", "1"),
                ClassBean("c2", "中一班") to RemarkStu(0, true, "0", "h4", "", "周四", "2"))) {
            boxes(form(cls, stu).get().findViewById(R.id.rv_config)!!).forEach { it.setText("动手能力强") }
            click("发送")
            started()
        }
        // The list is built directly rather than through the component, so its controller is kept
        // for the teardown at the end.
        val screen = Robolectric.buildActivity(RemarkListActivity::class.java).setup()
        val list = screen.get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_main)!!
        until { rows.adapter!!.itemCount == 2 }
        // before holds the adapter's current list object. The wait further down compares by
        // identity, so it ends once the filter result has put in a new list, even if the rows are
        // equal.
        val before = (rows.adapter as RemarkListAdapter).data
        // Spans 30 days either side of now: 30L * 24 * 3600 * 1000 = 2,592,000,000 ms. The L keeps
        // the product a Long, since an Int stops at 2,147,483,647.
        val month = DateRangeConfig().apply {
            isCleared = false
            isUnlimited = false
            startDate = Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000)
            endDate = Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
        }
        // Feeds the list's condition callback what the filter picker would return: the range as
        // the main data, both classes, an empty student list and the type selector with id 0.
        list.conditionCallback.onResult(CC.obtainBuilder("COMPONENT_CONDITION").build(),
                CCResult.success(WorkConstants.CONDITION_TIME, month)
                        .addData(WorkConstants.CONDITION_CLASS, arrayListOf(ClassBean("c1", "大一班"), ClassBean("c2", "中一班")))
                        .addData(WorkConstants.CONDITION_STUDENT, arrayListOf<StudentInfo>())
                        .addData(WorkConstants.CONDITION_TYPE, ISimpleTypeSelector("0", "全部")))
        until { (rows.adapter as RemarkListAdapter).data !== before }
        // Both remarks are still listed after filtering by two classes and no student.
        assertEquals(2, rows.adapter!!.itemCount)
        assertTrue(shown().containsAll(listOf("陈一", "周四")))
        // the stand-in is shared by this class's tests: delete both, and take the list off the event bus
        for (left in listOf(1, 0)) {
            click("删除")
            click("确定")
            until { rows.adapter!!.itemCount == left }
        }
        // Running the controller through pause, stop and destroy ends the screen's lifecycle
        // within this test.
        screen.pause().stop().destroy()
    }

    /**
     * Text typed in the first box is there when the same form is opened again. A form whose second
     * box is still empty starts no screen on send.
     */
    @Test
    fun unsentRemarkIsKeptAsDraftAndAnEmptyOneIsNotSent() {
        login("13800000001", "Teach123")
        val first = form()
        // Only the first box is filled, so the second stays empty for the send below.
        boxes(first.get().findViewById(R.id.rv_config)!!)[0].setText("午睡安稳")
        // The first form is only paused, not destroyed, before a second form for the same child
        // and week is built.
        first.pause()
        val again = form().get()
        val restored = boxes(again.findViewById(R.id.rv_config)!!)
        assertEquals("午睡安稳", restored[0].text.toString())
        assertEquals("", restored[1].text.toString())
        click("发送")
        settle()
        // No intent was started, so the list screen did not open.
        assertNull(nextStarted())
    }

    /** A draft stored without entries (for the same form) still opens the full, empty form. */
    @Test
    fun draftWithoutEntriesStillShowsTheForm() {
        login("13800000001", "Teach123")
        // The JSON model of a fresh form is stored with the draft, so the draft matches what the
        // form shows.
        val model = form().get().currentJsonModel
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        // The key joins the week's two ISO dates with a hyphen, the same bdate and edate the form
        // gets. The entries are an empty JSON array, and tid and yid are read from SPUtils after
        // login.
        RemarkLocalStore.saveRemark(RemarkLocal("$monday-${monday.plusDays(6)}", "c1", "大一班", "陈一", "h1", "0", "[]",
                SPUtils.getInstance().getString("tid"), SPUtils.getInstance().getString("yid"), model))
        val again = boxes(form().get().findViewById(R.id.rv_config)!!)
        // The first box comes up empty rather than missing, so the form is built even though the
        // draft has no entries.
        assertEquals("", again[0].text.toString())
    }

    @Test
    fun pickedStudentStaysPickedAfterPullToRefresh() {
        login("13800000001", "Teach123")
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        // The picker gets only the week and one class, with no child list or type.
        val pick = open(SelectStudentActivity::class.java, Intent().putExtra("bundle_data", Bundle().apply {
            putString("bdate", monday.toString())
            putString("edate", monday.plusDays(6).toString())
            putSerializable("class_list", arrayListOf(ClassBean("c1", "大一班")))
        }))
        val grid = pick.findViewById<RecyclerView>(R.id.rv_stu)!!
        val adapter = grid.adapter as RemarkStuAdapter
        until { shown().contains("林二") }
        click("林二")
        // Holds the adapter's list object, so the wait below ends only once a refresh has replaced
        // it.
        val before = adapter.data
        // autoRefresh starts the refresh as a pull on the refresh layout would.
        pick.findViewById<CommonRefreshLayout>(R.id.layout_refresh)!!.autoRefresh()
        until { adapter.data !== before }
        // Exactly the one child tapped is still selected after the data was reloaded.
        assertEquals(listOf("林二"), adapter.getSelectedStudents().map { it.stu_name })
    }
}
