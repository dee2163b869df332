package com.prinetra.kindergarten.morningcheck

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.config2.Backend
import app.config2.Backend.await
import com.contrarywind.view.WheelView
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.common_work.ui.activity.CommentActivity
import com.prinetra.kindergarten.component_check_teacher.activity.CheckManageActivity
import com.prinetra.kindergarten.component_leave_teacher.activity.LeaveEditActivity
import com.prinetra.kindergarten.component_leave_teacher.activity.LeaveListActivity
import com.prinetra.kindergarten.component_leave_teacher.activity.TeacherLeaveActivity
import com.prinetra.kindergarten.component_leave_teacher.fragment.TeacherLeaveFragment
import com.prinetra.kindergarten.component_remake_card_teacher.activity.RemakeCardActivity
import com.prinetra.kindergarten.component_teacher_pay.activity.PayHomeActivity
import com.prinetra.kindergarten.component_teacher_pay.fragment.PayListFragment
import com.prinetra.kindergarten.component_leave_teacher.R as LR
import com.prinetra.kindergarten2.R as WR
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class RecordScreensTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = Backend.start()

        @AfterClass @JvmStatic
        fun stop() = Backend.server.stop()
    }

    @Test
    fun attendanceShowsTheClassesOfTheDay() {
        Screens.login()
        val manage = Screens.open(CheckManageActivity::class.java, "COMPONENT_CHECK")
        val classes = manage.findViewById<RecyclerView>(com.prinetra.kindergarten.component_check_teacher.R.id.rv_data_class)!!
        await { classes.childCount > 1 }
    }

    @Test
    fun studentLeaveRequestsAreListedForApproval() {
        Screens.login()
        val list = Screens.open(LeaveListActivity::class.java, "COMPONENT_LEAVE", "student_asks_for_leave")
        await { Screens.shows(list, "周四") }
    }

    @Test
    fun aTeachersAppliedLeaveIsListedAsTheirsAndCancelled() {
        Screens.login()
        val leave = Screens.open(TeacherLeaveActivity::class.java, "COMPONENT_LEAVE", "teacher_asks_for_leave")
        Screens.click(leave.window.decorView, "我的请假")
        leave.window.decorView.findViewWithTag<View>(LR.drawable.nav_icon_add)!!.performClick()
        val edit = Robolectric.buildActivity(LeaveEditActivity::class.java, shadowOf(leave).nextStartedActivity).setup().get()
        val form = edit.window.decorView
        form.findViewById<View>(LR.id.layout_type)!!.performClick()
        await { Screens.texts(form).contains("事假") }
        Screens.click(form, "事假")
        // 08:00 to 11:00 today on the start picker, then the end picker it opens
        form.findViewById<View>(LR.id.layout_time_start)!!.performClick()
        pickTime(form, 8, "下一步")
        pickTime(form, 11, "确定")
        edit.findViewById<EditText>(LR.id.et_reason)!!.setText("带孩子看病")
        // no photo: the empty upload answers at once and the leave is sent
        Screens.click(form, "提交")
        await { edit.isFinishing }

        val list = tab(Screens.open(TeacherLeaveActivity::class.java, "COMPONENT_LEAVE", "teacher_asks_for_leave"), 2)
        await { Screens.texts(list).contains("带孩子看病") }
        assertTrue(Screens.texts(list).containsAll(listOf("事假", "3.0小时", "未批准")))
        // cancelled in edit mode
        Screens.click(list, "进入编辑")
        await { Screens.texts(list).contains("删除") }
        Screens.click(list, "删除")
        Screens.click(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        await { !Screens.texts(list).contains("带孩子看病") }
    }

    /** The list of the tab built with that type (1 教师请假, 2 我的请假). */
    private fun tab(a: TeacherLeaveActivity, type: Int) =
        a.supportFragmentManager.fragments.filterIsInstance<TeacherLeaveFragment>().single { it.requireArguments().getInt("type") == type }.view!!

    /** Turns the shown time picker's wheels to hour:00 and confirms. */
    private fun pickTime(form: View, hour: Int, confirm: String) {
        form.findViewById<WheelView>(WR.id.hour)!!.currentItem = hour
        form.findViewById<WheelView>(WR.id.min)!!.currentItem = 0
        Screens.click(form, confirm)
    }

    @Test
    fun theAdminApprovesAnotherTeachersLeave() {
        Screens.login()
        val leave = Screens.open(TeacherLeaveActivity::class.java, "COMPONENT_LEAVE", "teacher_asks_for_leave")
        val others = tab(leave, 1)
        await { Screens.texts(others).containsAll(listOf("李娜", "事假", "未批准")) }
        Screens.click(others, "进入编辑")
        await { Screens.texts(others).contains("审批") }
        Screens.click(others, "审批")
        val comment = Robolectric.buildActivity(CommentActivity::class.java, shadowOf(leave).nextStartedActivity).setup().get()
        comment.findViewById<EditText>(WR.id.et_content)!!.setText("同意")
        comment.findViewById<View>(WR.id.tv_send)!!.performClick()
        await { Screens.texts(others).contains("已批准") }

        val again = Screens.open(TeacherLeaveActivity::class.java, "COMPONENT_LEAVE", "teacher_asks_for_leave")
        await { Screens.shows(again, "已批准") }
    }

    @Test
    fun cardReissueRecordsAreListed() {
        Screens.login()
        val cards = Screens.open(RemakeCardActivity::class.java, "COMPONENT_REMAKE")
        await { Screens.shows(cards, "黄三") }
    }

    @Test
    fun paymentRecordsFollowTheChosenDateRange() {
        Screens.login()
        val home = Screens.open(PayHomeActivity::class.java, "COMPONENT_PAY")
        val records = home.supportFragmentManager.fragments.filterIsInstance<PayListFragment>().single()
        val listed = { Screens.texts(records.view!!).contains("三月伙食费") }
        await(listed)
        // the payment's time as paid (the app reads Unix seconds)
        assertTrue(Screens.texts(records.view!!).contains("2024-03-02 10:00:00"))
        // a range that ends before the only payment (2024-03-02)
        val day = SimpleDateFormat("yyyy-MM-dd")
        home.conditionTime.isCleared = false
        home.conditionTime.isUnlimited = false
        home.conditionTime.startDate = day.parse("2024-01-01")!!
        home.conditionTime.endDate = day.parse("2024-02-28")!!
        records.onLazyLoad()
        await { !listed() }
        home.conditionTime.endDate = day.parse("2024-03-31")!!
        records.onLazyLoad()
        await(listed)
        assertEquals(1, records.adapter.itemCount)
    }
}
