/*
 * Robolectric tests for the home screen's messages tab. Each test logs in to a backend shared by
 * the whole class and asks the COMPONENT_MESSAGE component for its fragment class. It adds a new
 * instance of that fragment to the host activity and waits for the entries the tab shows. Clicking
 * a row must then start the expected activity, which opened() takes from the host's started
 * intents.
 */
package com.prinetra.kindergarten.component_msg_teacher

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.config2.ApiConfig
import backend.BackendServer
import com.billy.cc.core.component.CC
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.component_msg_teacher.activity.SysMsgListActivity
import com.prinetra.kindergarten.component_msg_teacher.activity.TalkingActivity
import com.prinetra.kindergarten.content.ContentScreens.await
import com.prinetra.kindergarten.content.ContentScreens.awaitText
import com.prinetra.kindergarten.content.ContentScreens.click
import com.prinetra.kindergarten.content.ContentScreens.host
import com.prinetra.kindergarten.content.ContentScreens.login
import com.prinetra.kindergarten.content.ContentScreens.nextStarted
import com.prinetra.kindergarten.content.ContentScreens.open
import com.prinetra.kindergarten.content.ContentScreens.row
import com.prinetra.kindergarten.content.ContentScreens.startBackend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home screen's messages tab (COMPONENT_MESSAGE's MainMsgFragment): the message centre with the system messages, and the chats. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class, qualifiers = "w400dp-h1600dp")
class MessageTabTest {
    /**
     * One backend serves every test in the class. It is started before the first test and stopped
     * after the last, so all tests see the same data.
     */
    companion object {
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun start() { backend = startBackend() }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    /** The tab as the home screen adds it. */
    private fun messagesTab(): FragmentActivity {
        login(backend)
        // the chat library's base URL, as the app's start (WorkAppInit) sets it
        com.prinetra.app.library_im.api.ApiConfig.baseUrl = ApiConfig.overKey
        val home = host() as FragmentActivity
        // call() answers synchronously. The fragment comes back as a Class under the "fragment"
        // key, not as an instance.
        val result = CC.obtainBuilder("COMPONENT_MESSAGE").build().call()
        assertTrue(result.isSuccess)
        @Suppress("UNCHECKED_CAST")
        val tab = (result.getDataItem<Any>("fragment") as Class<out Fragment>).getDeclaredConstructor().newInstance()
        tab.arguments = Bundle().apply { putInt("CHILD_POSITION", 0) }
        // commitNow attaches the fragment at once, so its views exist before the text waits in the
        // tests begin.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return home
    }

    private fun opened(from: android.app.Activity): Intent {
        var intent: Intent? = null
        // The elvis keeps the first intent found, so a later poll that returns null cannot clear
        // it; the wait ends only once an intent is held.
        await("nothing opened") { intent = intent ?: nextStarted(from); intent != null }
        // The wait only gets past its condition once intent holds a value, which is why the
        // non-null assertion follows it.
        return intent!!
    }

    @Test
    fun messageCentreOpensTheSystemMessages() {
        val home = messagesTab()
        // each entry shows the newest item of its kind
        awaitText(home, "春游通知")
        awaitText(home, "系统消息")
        awaitText(home, "版本更新")

        assertTrue(row(home, "系统消息").performClick())
        val sys = opened(home)
        // Only the target class name is compared; the intent's extras are not checked.
        assertEquals(SysMsgListActivity::class.java.name, sys.component!!.className)
        val list = open<SysMsgListActivity>(sys).get()
        awaitText(list, "优化了考勤与晨检")
    }

    @Test
    fun chatPageListsTheConversations() {
        val home = messagesTab()
        // The chat page is reached by clicking its 聊天 tab on the same host, not by starting a new
        // screen.
        click(home, "聊天")
        awaitText(home, "李娜")
        assertTrue(row(home, "李娜").performClick())
        assertEquals(TalkingActivity::class.java.name, opened(home).component!!.className)
    }
}
