package com.prinetra.kindergarten.component_album_teacher

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.billy.cc.core.component.CC
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumPublishActivity
import com.prinetra.kindergarten.content.ContentScreens.await
import com.prinetra.kindergarten.content.ContentScreens.awaitText
import com.prinetra.kindergarten.content.ContentScreens.click
import com.prinetra.kindergarten.content.ContentScreens.host
import com.prinetra.kindergarten.content.ContentScreens.lastToast
import com.prinetra.kindergarten.content.ContentScreens.login
import com.prinetra.kindergarten.content.ContentScreens.open
import com.prinetra.kindergarten.content.ContentScreens.settle
import com.prinetra.kindergarten.content.ContentScreens.startBackend
import com.prinetra.kindergarten.content.ContentScreens.type
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The class album (COMPONENT_ALBUM's AlbumHomeFragment, as the home screen embeds it, and AlbumPublishActivity). */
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
    fun feedAndPublish() {
        login(backend)
        val home = host() as FragmentActivity
        val result = CC.obtainBuilder("COMPONENT_ALBUM").build().call()
        assertTrue(result.isSuccess)
        @Suppress("UNCHECKED_CAST")
        val album = (result.getDataItem<Any>("fragment") as Class<out Fragment>).getDeclaredConstructor().newInstance()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, album).commitNow()
        awaitText(home, "今天的手工课")

        assertTrue(home.findViewById<android.view.View>(R.id.image_publish)!!.performClick())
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
    }
}
