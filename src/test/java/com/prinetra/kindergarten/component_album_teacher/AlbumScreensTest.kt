package com.prinetra.kindergarten.component_album_teacher

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import app.config2.Backend
import backend.BackendServer
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumDetailActivity
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumPublishActivity
import com.prinetra.kindergarten.component_home_teacher.activity.HomePageActivity
import com.prinetra.kindergarten.content.ContentScreens.await
import com.prinetra.kindergarten.content.ContentScreens.awaitText
import com.prinetra.kindergarten.content.ContentScreens.click
import com.prinetra.kindergarten.content.ContentScreens.clickDialog
import com.prinetra.kindergarten.content.ContentScreens.clickIn
import com.prinetra.kindergarten.content.ContentScreens.lastToast
import com.prinetra.kindergarten.content.ContentScreens.login
import com.prinetra.kindergarten.content.ContentScreens.nextStarted
import com.prinetra.kindergarten.content.ContentScreens.open
import com.prinetra.kindergarten.content.ContentScreens.row
import com.prinetra.kindergarten.content.ContentScreens.settle
import com.prinetra.kindergarten.content.ContentScreens.shows
import com.prinetra.kindergarten.content.ContentScreens.startBackend
import com.prinetra.kindergarten.content.ContentScreens.tap
import com.prinetra.kindergarten.content.ContentScreens.type
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The class album: 班级相册 on the home screen opens COMPONENT_ALBUM's AlbumHomeFragment there; AlbumPublishActivity, AlbumDetailActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class AlbumScreensTest {
    companion object {
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun start() { backend = startBackend() }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    @Test
    fun feedFromTheHomeScreen() {
        val home = feedFromHome()
        awaitText(home, "今天的手工课")

        // the toolbar row padded for the status bar still shows the publish icon whole, and a finger reaches it
        val publishIcon = home.findViewById<View>(R.id.image_publish)!!
        val shown = Rect()
        publishIcon.getGlobalVisibleRect(shown)
        assertEquals("the publish icon is cut off", publishIcon.height, shown.height())
        tap(publishIcon)
        val asked = shadowOf(home).nextStartedActivityForResult
        assertEquals(AlbumPublishActivity::class.java.name, asked.intent.component!!.className)
        val publish = open<AlbumPublishActivity>(asked.intent).get()
        // empty text is not posted
        click(publish, "发布")
        assertEquals("请先输入内容！", lastToast())
        settle()
        assertFalse(publish.isFinishing)

        type(publish, R.id.et_content, "小朋友们在种向日葵")
        click(publish, "发布")
        await("the publish screen stayed open") { publish.isFinishing }
        assertEquals(publish.getString(R.string.have_published), lastToast())
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null)
        awaitText(home, "小朋友们在种向日葵")
        awaitText(home, "今天的手工课")

        clickIn(home, "小朋友们在种向日葵", R.id.layout_zan)
        await("喜欢 not counted") { row(home, "小朋友们在种向日葵").findViewById<TextView>(R.id.tv_is_zan)!!.text.toString() == "1" }
        // 删除 acts on the detail page, so the feed row has none
        assertFalse("the feed row shows 删除", row(home, "小朋友们在种向日葵").findViewById<View>(R.id.tv_delete)!!.isShown)
        assertTrue(row(home, "小朋友们在种向日葵").performClick())
        val detail = open<AlbumDetailActivity>(nextStarted(home)!!).get()
        awaitText(detail, "小朋友们在种向日葵")
        click(detail, "删除")
        clickDialog("确定")
        await("the detail page stayed open") { detail.isFinishing }
        await("the deleted post is still in the feed") { !shows(home, "小朋友们在种向日葵") }
        assertTrue(shows(home, "今天的手工课"))
    }

    /** Logs in and opens 班级相册 from the home screen's grid; the feed shows in the home screen. */
    private fun feedFromHome(): HomePageActivity {
        login(backend)
        val controller = Robolectric.buildActivity(HomePageActivity::class.java).setup()
        val home = controller.get()
        awaitText(home, "班级相册")
        click(home, "班级相册")
        // the main screen's intent, which the system hands to the running (singleTask) home screen
        controller.newIntent(nextStarted(home)!!)
        return home
    }

    @Test
    fun anEmptyFeedShowsItsEmptyPage() {
        // no post the teacher may see: the class circle says so instead of staying blank under its header row
        val albums = Backend.stored(backend, "albums")
        val kept = ArrayList(albums)
        albums.clear()
        try {
            awaitText(feedFromHome(), "暂无照片")
        } finally {
            albums.addAll(kept)
        }
    }

    @Test
    fun videoWithoutExtensionIsUploaded() {
        login(backend)
        val publish = open<AlbumPublishActivity>(Intent(RuntimeEnvironment.getApplication(), AlbumPublishActivity::class.java)).get()
        // the grid's add cell, then 从相册选择: the chooser hands back a video whose file name has no dot
        assertTrue(publish.findViewById<View>(R.id.fiv)!!.performClick())
        clickDialog("从相册选择")
        val chooser = shadowOf(publish).nextStartedActivityForResult
        val video = LocalMedia().apply { path = File(publish.cacheDir, "clip").apply { writeText("clip") }.path; mimeType = "video/mp4" }
        shadowOf(publish).receiveResult(chooser.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(video)))
        assertTrue("the video is not attached", publish.findViewById<View>(R.id.layout_publishVideo)!!.isShown)
        type(publish, R.id.et_content, "运动会的视频")
        click(publish, "发布")
        // the upload starts (the Polyv stand-in reports it failed) and the screen stays for another try
        settle()
        assertFalse(publish.isFinishing)
    }
}
