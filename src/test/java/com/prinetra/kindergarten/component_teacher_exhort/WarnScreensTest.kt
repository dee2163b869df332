/*
 * Tests the reminder list reached through COMPONENT_WARN, against a BackendServer started once for
 * the class. The test logs in, calls the component from a host activity, and opens
 * WarnListActivity from the intent it starts. It then replies to the row showing "林二" through
 * CommentActivity, and deletes that row after confirming a dialog. Each step waits on what the
 * list shows: the reply after CommentActivity finishes, and the deleted row's absence after the
 * confirmation.
 */
package com.prinetra.kindergarten.component_teacher_exhort

import android.app.Activity
import backend.BackendServer
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.common_work.ui.activity.CommentActivity
import com.prinetra.kindergarten.component_teacher_exhort.activity.WarnListActivity
import com.prinetra.kindergarten.content.ContentScreens.await
import com.prinetra.kindergarten.content.ContentScreens.awaitText
import com.prinetra.kindergarten.content.ContentScreens.call
import com.prinetra.kindergarten.content.ContentScreens.click
import com.prinetra.kindergarten.content.ContentScreens.clickDialog
import com.prinetra.kindergarten.content.ContentScreens.clickIn
import com.prinetra.kindergarten.content.ContentScreens.host
import com.prinetra.kindergarten.content.ContentScreens.login
import com.prinetra.kindergarten.content.ContentScreens.nextStarted
import com.prinetra.kindergarten.content.ContentScreens.open
import com.prinetra.kindergarten.content.ContentScreens.shows
import com.prinetra.kindergarten.content.ContentScreens.startBackend
import com.prinetra.kindergarten.content.ContentScreens.type
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The parents' reminders (COMPONENT_WARN → WarnListActivity): list, reply through the comment screen, delete. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class WarnScreensTest {
    companion object {
        lateinit var backend: BackendServer

        @BeforeClass @JvmStatic
        fun start() { backend = startBackend() }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    @Test
    fun listReplyAndDelete() {
        login(backend)
        // call runs the component as the work page does. It polls for about 10 s for the intent it
        // starts, and fails with "COMPONENT_WARN started nothing" if none appears.
        val intent = call(host(), "COMPONENT_WARN")
        assertEquals(WarnListActivity::class.java.name, intent.component!!.className)
        val list = open<Activity>(intent).get()
        awaitText(list, "孩子今天有点咳嗽，请多喝水")
        // Both texts must be on screen before any row is acted on, so the list has finished
        // loading.
        awaitText(list, "身体")

        // clickIn with text walks up from the text to the nearest child of a RecyclerView or
        // ListView. It then clicks tv_reply_btn inside that row only.
        clickIn(list, "林二", R.id.tv_reply_btn)
        var input: android.content.Intent? = null
        // The `input ?:` keeps the intent once found, because nextStarted removes it from the
        // queue.
        await("no input screen") { input = input ?: nextStarted(list); input != null }
        assertEquals(CommentActivity::class.java.name, input!!.component!!.className)
        val comment = open<Activity>(input!!).get()
        type(comment, R.id.et_content, "好的，会提醒孩子多喝水")
        clickIn(comment, R.id.tv_send)
        // The list is checked for the reply only after CommentActivity has finished, so the send
        // has completed first.
        await("the input screen stayed open") { comment.isFinishing }
        awaitText(list, "好的，会提醒孩子多喝水")

        clickIn(list, "林二", R.id.tv_delete)
        clickDialog("确定")
        // The condition is negated because the row goes away only after the delete has been
        // processed. A single check right after the click could still see it.
        await("the deleted reminder is still shown") { !shows(list, "孩子今天有点咳嗽，请多喝水") }
    }
}
