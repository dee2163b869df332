/*
 * Baby cameras (job #27): the camera list of the teacher's classes from the backend stand-in; with
 * cameras played by index code (video type "3") their online state comes from getonline, and a tap
 * on a live camera opens the player with the live cameras.
 */
package com.prinetra.kindergarten.component_online_teacher

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.ShellTestKit
import com.prinetra.kindergarten.ShellTestKit.await
import com.prinetra.kindergarten.component_online_teacher.activity.OnlineListActivity
import com.prinetra.kindergarten.component_online_teacher.activity.PlayerActivity
import com.prinetra.kindergarten.component_online_teacher.bean.VideoCameraBean
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class OnlineListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = ShellTestKit.startBackend()
        @AfterClass @JvmStatic fun stop() = ShellTestKit.backend.stop()
    }

    @Test
    fun listShowsTheClassCamerasAndALiveOneOpensThePlayer() {
        ShellTestKit.backend.setVideoType("3")
        ShellTestKit.login()
        val list = Robolectric.buildActivity(OnlineListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_data)!!
        await { rv.adapter!!.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null }
        val item = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("大一班教室", item.findViewById<TextView>(R.id.tv_name)!!.text.toString())
        // the index code and online state from getonline
        await { (list.adapter.commonAdapterBeans[0].value as VideoCameraBean).indexCode == "SN0001" }
        assertEquals("直播中", item.findViewById<TextView>(R.id.tv_status)!!.text.toString())
        item.performClick()
        assertEquals(PlayerActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }
}
