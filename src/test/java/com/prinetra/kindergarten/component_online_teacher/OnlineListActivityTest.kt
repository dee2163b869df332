/*
 * Baby cameras (job #27): the camera list of the teacher's classes from the backend stand-in; with
 * cameras played by index code (video type "3") their online state comes from getonline, and a tap
 * on a live camera opens the player with the live cameras. Otherwise (the seeded school) the tools
 * screen's 宝贝在线 opens the list, the school's DVS account (the home config's estr) logs in to the
 * DVS stand-in, each camera takes the state of its DVS unit, and the player plays the tapped one.
 */
package com.prinetra.kindergarten.component_online_teacher

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.TeacherSession
import client.session.SessionConfig.DeviceState
import com.lanlanex.app.center.videomgr.MonitorSlot
import com.lanlanex.app.manager.VideoManagerHolder
import com.lanlanex.appcenter.AppCenter
import com.lanlanex.appcenter.CenterManager
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.ShellTestKit
import com.prinetra.kindergarten.ShellTestKit.await
import com.prinetra.kindergarten.component_campus_teacher.activity.FunctionEditActivity
import com.prinetra.kindergarten.component_online_teacher.activity.OnlineListActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_online_teacher.activity.PeopleActivity
import com.prinetra.kindergarten.component_online_teacher.activity.PlayerActivity
import com.prinetra.kindergarten.component_online_teacher.activity.TimeEditActivity
import com.prinetra.kindergarten.component_online_teacher.activity.TimeViewActivity
import com.prinetra.kindergarten.component_online_teacher.bean.VideoCameraBean
import dvs.DvsServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class OnlineListActivityTest {
    companion object {
        private val dvs = DvsServer()

        @BeforeClass @JvmStatic fun start() {
            ShellTestKit.startBackend()
            dvs.start(6666)
        }

        @AfterClass @JvmStatic fun stop() {
            ShellTestKit.backend.stop()
            dvs.stop()
        }
    }

    /** The DVS session is the app's own singleton (CenterManager, held by AppCenter and VideoManagerHolder): end it with the test. */
    @After
    fun endSession() {
        CenterManager.getInstance(null).config.shutdown()
        for ((owner, names) in listOf(CenterManager::class.java to listOf("instance"), VideoManagerHolder::class.java to listOf("instance"),
                AppCenter::class.java to listOf("centerManager", "userManager", "mainCenter", "engine"))) {
            for (name in names) owner.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun listShowsTheClassCamerasAndALiveOneOpensThePlayer() {
        ShellTestKit.backend.setVideoType("3")
        TeacherSession.clearHomeConfigCache()
        ShellTestKit.login()
        val list = Robolectric.buildActivity(OnlineListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_data)!!
        await { rv.adapter!!.itemCount == 2 && rv.findViewHolderForAdapterPosition(0) != null }
        val item = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("大一班教室", item.findViewById<TextView>(R.id.tv_name)!!.text.toString())
        // the index code and online state from getonline
        await { (list.adapter.commonAdapterBeans[0].value as VideoCameraBean).indexCode == "DVS-1" }
        assertEquals("直播中", item.findViewById<TextView>(R.id.tv_status)!!.text.toString())
        item.performClick()
        assertEquals(PlayerActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun babyOnlineListsTheCamerasWithTheirDvsStateAndPlaysOne() {
        ShellTestKit.backend.setVideoType("1")
        TeacherSession.clearHomeConfigCache()
        dvs.getUnit(1).state = DeviceState.DEV_OFFLINE
        ShellTestKit.login()
        val tools = Robolectric.buildActivity(FunctionEditActivity::class.java).setup().get()
        var tool: View? = null
        await { tool = find(tools.window.decorView, "宝贝在线"); tool != null }
        while (!tool!!.isClickable) tool = tool!!.parent as View
        tool!!.performClick()
        val list = Robolectric.buildActivity(OnlineListActivity::class.java, shadowOf(tools).nextStartedActivity).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_data)!!
        // each camera matched by sn to the model of a DVS unit: the classroom's unit is live, the gate's offline
        await { list.adapter.commonAdapterBeans.all { (it.value as VideoCameraBean).cM_Channel != null } && rv.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("直播中", "大一班教室", "离线", "中一班门口"), ShellTestKit.texts(rv))
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val play = shadowOf(list).nextStartedActivity
        // the player, with the orientation its manifest entry declares (the system applies it before onCreate)
        val starting = Robolectric.buildActivity(PlayerActivity::class.java, play)
        starting.get().requestedOrientation = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(play.component!!, 0).screenOrientation
        val player = starting.setup().get()
        val controller = VideoManagerHolder.getInstance(player).videoManager
        await { controller.selectedSlot?.state == MonitorSlot.SlotState.MONITORING }
        await { player.findViewById<TextView>(R.id.tv_people)!!.text.toString() == "1人" }
        player.window.decorView.findViewWithTag<View>(R.drawable.nav_icon_people).performClick()
        val people = Robolectric.buildActivity(PeopleActivity::class.java, shadowOf(player).nextStartedActivity).setup().get()
        await { ShellTestKit.texts(people.window.decorView).contains("老师（共1人）") }
        // the player stays on its stream (it asked for the status, which reloads the list only once)
        val shown = player.supportFragmentManager.findFragmentByTag(PlayerActivity.fragmentTag)
        val end = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            assertSame(shown, player.supportFragmentManager.findFragmentByTag(PlayerActivity.fragmentTag))
        }
        assertEquals(MonitorSlot.SlotState.MONITORING, controller.selectedSlot?.state)
        dvs.getUnit(1).state = DeviceState.DEV_NORMAL
    }

    @Test
    fun timesFromThePlayerGoToThePlayedCameraWhenAnOfflineOnePrecedesIt() {
        ShellTestKit.backend.setVideoType("1")
        TeacherSession.clearHomeConfigCache()
        // the classroom's unit (first camera) offline, the gate's (second camera) live
        dvs.getUnit(2).state = DeviceState.DEV_OFFLINE
        try {
            ShellTestKit.login()
            val list = Robolectric.buildActivity(OnlineListActivity::class.java).setup().get()
            val rv = list.findViewById<RecyclerView>(R.id.rv_data)!!
            await { list.adapter.commonAdapterBeans.size == 2 && list.adapter.commonAdapterBeans.all { (it.value as VideoCameraBean).cM_Channel != null } && rv.findViewHolderForAdapterPosition(1) != null }
            assertEquals(listOf("离线", "大一班教室", "直播中", "中一班门口"), ShellTestKit.texts(rv))
            rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val play = shadowOf(list).nextStartedActivityForResult
            // the player returns its own intent (position 0 among the live cameras) with the edited teacher times
            shadowOf(list).receiveResult(play.intent, Activity.RESULT_OK,
                Intent(play.intent).putExtra("OPEN", true).putExtra("TIME_START", "09:00").putExtra("TIME_END", "10:00"))
            val cameras = list.adapter.commonAdapterBeans.map { it.value as VideoCameraBean }
            assertEquals(listOf("07:00", "09:00"), cameras.map { it.btime })
        } finally {
            dvs.getUnit(2).state = DeviceState.DEV_NORMAL
        }
    }

    @Test
    fun openingTimeEditedForMondayAndSyncedToWednesdayShowsAfterSaving() {
        ShellTestKit.login()
        val camera = VideoCameraBean().apply { device_id = "d1"; device_name = "大一班教室" }
        val times = Robolectric.buildActivity(TimeViewActivity::class.java, Intent().putExtra("BEAN", camera)).setup().get()
        val rows = times.findViewById<RecyclerView>(R.id.rv_time)!!
        await { rows.adapter!!.itemCount == 7 && rows.findViewHolderForAdapterPosition(2) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val editing = shadowOf(times).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(TimeEditActivity::class.java, editing.intent).setup().get()
        // the teachers' hours from the time picker, for Monday and Wednesday
        edit.findViewById<View>(R.id.ll_teacher)!!.performClick()
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(WorkConstants.TYPE, 1).putExtra("TIME_START", "08:30").putExtra("TIME_END", "16:00"))
        edit.findViewById<CheckBox>(R.id.rb_b)!!.apply { assertEquals("星期三", text.toString()) }.performClick()
        edit.window.decorView.findViewWithTag<View>("保存").performClick()
        await { edit.isFinishing }
        shadowOf(times).receiveResult(editing.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        await { rows.findViewHolderForAdapterPosition(0)?.itemView?.let { ShellTestKit.texts(it).contains("08:30-16:00") } == true }
        val teachers = (0..2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_time_teacher)!!.text.toString() }
        assertEquals(listOf("08:30-16:00", "07:00-18:00", "08:30-16:00"), teachers)
    }

    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> if (view.text.toString() == text) view else null
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
