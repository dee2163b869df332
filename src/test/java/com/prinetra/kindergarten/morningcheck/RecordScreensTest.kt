package com.prinetra.kindergarten.morningcheck

import androidx.recyclerview.widget.RecyclerView
import app.config2.Backend
import app.config2.Backend.await
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.component_check_teacher.activity.CheckManageActivity
import com.prinetra.kindergarten.component_leave_teacher.activity.LeaveEditActivity
import com.prinetra.kindergarten.component_leave_teacher.activity.LeaveListActivity
import com.prinetra.kindergarten.component_leave_teacher.activity.TeacherLeaveActivity
import com.prinetra.kindergarten.component_remake_card_teacher.activity.RemakeCardActivity
import com.prinetra.kindergarten.component_teacher_pay.activity.PayHomeActivity
import com.prinetra.kindergarten.component_teacher_pay.fragment.PayListFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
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
    fun aTeachersAppliedLeaveIsListedAsTheirs() {
        Screens.login()
        val edit = Robolectric.buildActivity(LeaveEditActivity::class.java).setup().get()
        val day = SimpleDateFormat("yyyy-MM-dd HH:mm")
        edit.present.applyLeave(edit, "t1", day.parse("2030-05-06 08:00")!!, day.parse("2030-05-06 17:00")!!, "家中有事", "1", listOf())
        await { edit.isFinishing }
        val leave = Screens.open(TeacherLeaveActivity::class.java, "COMPONENT_LEAVE", "teacher_asks_for_leave")
        await { Screens.shows(leave, "家中有事") }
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
