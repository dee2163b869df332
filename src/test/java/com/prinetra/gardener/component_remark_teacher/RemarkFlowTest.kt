package com.prinetra.gardener.component_remark_teacher

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.prinetra.gardener.ScreenTest
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.component_remark_teacher.activity.RemarkDetailActivity
import com.prinetra.gardener.component_remark_teacher.activity.RemarkListActivity
import com.prinetra.gardener.component_remark_teacher.activity.SelectStudentActivity
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkStuAdapter
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu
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

/** A tall screen: the form's rows are all laid out. */
@Config(qualifiers = "h1600dp")
class RemarkFlowTest : ScreenTest() {

    /** The remark form for one child of 大一班 this week, as SendRemarkActivity opens it. */
    private fun form() = Robolectric.buildActivity(RemarkDetailActivity::class.java, Intent().putExtra("bundle_data", Bundle().apply {
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        putString("bdate", monday.toString())
        putString("edate", monday.plusDays(6).toString())
        putInt("type", 0)
        putSerializable("class_list", arrayListOf(ClassBean("c1", "大一班")))
        putSerializable("stu_list", arrayListOf(RemarkStu(0, true, "0", "h1", "", "陈一", "1")))
    })).setup().also { c -> until { boxes(c.get().findViewById(R.id.rv_config)!!).isNotEmpty() } }

    private fun boxes(v: View): List<EditText> = when {
        v is EditText && v.id == R.id.et -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { boxes(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun sentRemarkShowsInTheListAndIsDeleted() {
        login("13800000001", "Teach123")
        val form = form().get()
        boxes(form.findViewById(R.id.rv_config)!!).forEach { it.setText("动手能力强") }
        click("发送")
        assertEquals(RemarkListActivity::class.java.name, started().component!!.className)
        CC.obtainBuilder("COMPONENT_REMARK").setContext(RuntimeEnvironment.getApplication()).build().call()
        val list = open(RemarkListActivity::class.java, nextStarted())
        val rows = list.findViewById<RecyclerView>(R.id.rv_main)!!
        until { rows.adapter!!.itemCount == 1 }
        assertTrue(shown().contains("陈一"))
        click("删除")
        click("确定")
        until { rows.adapter!!.itemCount == 0 }
    }

    @Test
    fun unsentRemarkIsKeptAsDraftAndAnEmptyOneIsNotSent() {
        login("13800000001", "Teach123")
        val first = form()
        boxes(first.get().findViewById(R.id.rv_config)!!)[0].setText("午睡安稳")
        first.pause()
        val again = form().get()
        val restored = boxes(again.findViewById(R.id.rv_config)!!)
        assertEquals("午睡安稳", restored[0].text.toString())
        assertEquals("", restored[1].text.toString())
        click("发送")
        settle()
        assertNull(nextStarted())
    }

    @Test
    fun pickedStudentStaysPickedAfterPullToRefresh() {
        login("13800000001", "Teach123")
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        val pick = open(SelectStudentActivity::class.java, Intent().putExtra("bundle_data", Bundle().apply {
            putString("bdate", monday.toString())
            putString("edate", monday.plusDays(6).toString())
            putSerializable("class_list", arrayListOf(ClassBean("c1", "大一班")))
        }))
        val grid = pick.findViewById<RecyclerView>(R.id.rv_stu)!!
        val adapter = grid.adapter as RemarkStuAdapter
        until { shown().contains("林二") }
        click("林二")
        val before = adapter.data
        pick.findViewById<CommonRefreshLayout>(R.id.layout_refresh)!!.autoRefresh()
        until { adapter.data !== before }
        assertEquals(listOf("林二"), adapter.getSelectedStudents().map { it.stu_name })
    }
}
