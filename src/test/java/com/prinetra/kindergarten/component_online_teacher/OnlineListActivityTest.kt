/*
 * Baby cameras (job #27): the camera list of the teacher's classes from the backend stand-in, and
 * the rule a tap rests on: a camera that no DVS channel or index code was matched to is not played.
 */
package com.prinetra.kindergarten.component_online_teacher

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.ShellTestKit
import com.prinetra.kindergarten.ShellTestKit.await
import com.prinetra.kindergarten.component_online_teacher.activity.OnlineListActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
    fun listShowsTheClassCamerasAndAnUnmatchedOneIsNotPlayed() {
        ShellTestKit.login()
        val list = Robolectric.buildActivity(OnlineListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_data)!!
        await { rv.adapter!!.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null }
        val item = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("大一班教室", item.findViewById<TextView>(R.id.tv_name)!!.text.toString())
        item.performClick()
        ShellTestKit.awaitDialog("无法播放，请稍后再试！")
        assertNull(shadowOf(list).nextStartedActivity)
    }
}
