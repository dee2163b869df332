/*
 * Runs the app's login, session cookie, automatic re-login and media upload against the loopback
 * server that Backend starts once for the class. Each test logs in through the form flow in
 * Backend.login and then checks TeacherSession, the shared preferences or what reaches the
 * caller's callbacks. Tests that need an activity in front build a Screen with the app theme and
 * finish it at the end.
 */
package app.config2

import app.config2.Backend.await
import app.config2.Backend.login
import com.blankj.utilcode.util.SPUtils
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.common_work_teacher.R
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.io.File
import java.util.concurrent.Executors

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A screen of the app in front (the re-login runs for the top activity). */
class Screen : RxAppCompatActivity()

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class AuthUploadHelperTest {
    companion object {
        /**
         * The server starts before the first test and stops after the last, so all tests share it
         * and the data it keeps.
         */
        @BeforeClass @JvmStatic
        fun start() = Backend.start()

        @AfterClass @JvmStatic
        fun stop() = Backend.server.stop()
    }

    /**
     * Built anew on each access rather than kept between calls.
     */
    private val api get() = AuthUploadHelper.createAuthApi()

    @Test
    fun loginStoresSessionAndSchool() {
        // A null result is success. The account then has to show up in TeacherSession, with the
        // phone as the session value, and its school and teacher ids in the preferences under yid
        // and tid.
        assertNull(login("13800000001", "Teach123"))
        assertEquals("t1", TeacherSession.login!!.teacher_guid)
        assertEquals("0", TeacherSession.code!!.is_init_pwd)
        assertEquals("13800000001", TeacherSession.sessionValue)
        val sp = SPUtils.getInstance()
        assertEquals("sch1", sp.getString("yid"))
        assertEquals("t1", sp.getString("tid"))
        assertEquals("阳光幼儿园", sp.getString("SCHOOL_NAME"))
        // the session cookie is kept: a call that needs the login answers
        assertEquals(0, api.profile.blockingFirst().code)
    }

    @Test
    fun refusedLoginsAndSmsCheck() {
        // A refused login returns the server's code and message joined by a space.
        assertEquals("4001 账号或密码错误", login("13800000001", "wrong"))
        // This account is refused with 9002 until the SMS second check passes. The code is taken
        // from the server's record of the last SMS to that number, and the login is retried with
        // type "1".
        assertTrue(login("13800000002", "Teach456")!!.startsWith("9002 "))
        api.sendSecondVerificationCode("2", "13800000002").blockingFirst()
        api.verifySecondCode("13800000002", Backend.server.lastSms("13800000002")).blockingFirst()
        assertNull(login("13800000002", "Teach456", "1"))
        assertEquals("t2", TeacherSession.login!!.teacher_guid)
    }

    @Test
    fun expiredSessionLogsInAgainAndReplays() {
        val activity = Robolectric.buildActivity(Screen::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        assertNull(login("13800000003", "Teach789"))
        // Each call runs the blocking profile request on a new single-thread executor, so the test
        // thread stays free to idle the main looper while it waits.
        val profile = { Executors.newSingleThreadExecutor().submit<Int> { api.profile.blockingFirst().code } }
        // without the stored password the expired session reaches the caller
        api.logout().blockingFirst()
        SPUtils.getInstance().remove("pwd")
        // With no stored password, the 9001 answer of the logged-out session comes back unchanged.
        assertEquals(9001, profile().get())
        // with it, the interceptor logs in again and sends the request once more
        SPUtils.getInstance().put("pwd", "Teach789")
        // The test joins this only after await reports it done, because await keeps idling the
        // main looper while the re-login runs.
        val replay = profile()
        await { replay.isDone }
        assertEquals(0, replay.get())
        assertEquals("t3", TeacherSession.login!!.teacher_guid)
        activity.finish()
    }

    @Test
    fun uploadsAnswerTheFilesInOrder() {
        val activity = Robolectric.buildActivity(Screen::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        assertNull(login("13800000001", "Teach123"))
        // Two JPEG items backed by files in the activity's cache directory, each holding its own
        // name.
        val media = listOf("a.jpg", "b.jpg").map { name ->
            LocalMedia().apply { path = File(activity.cacheDir, name).apply { writeText(name) }.path; mimeType = "image/jpeg" }
        }
        val names = mutableListOf<String>()
        val callback = object : UploadCallback {
            // Results are appended in the order the callback lists them. An error is appended as
            // text so it fails the final comparison.
            override fun onUploadSuccess(results: List<UploadResultBean>) { results.forEach { names += it.s_name } }
            override fun onError(msg: String) { names += "error $msg" }
        }
        AuthUploadHelper.uploadMedia(activity, media, "album", callback)
        await { names.size == 2 }
        // The batch upload gets the list reversed, so the expected b then a shows that results
        // follow the input order.
        AuthUploadHelper.uploadMediaBatch(activity, media.reversed(), "album", callback)
        await { names.size == 4 }
        assertEquals(listOf("a.jpg", "b.jpg", "b.jpg", "a.jpg"), names)
    }

    @Test
    fun sessionRequestFailureCarriesServerCode() {
        val activity = Robolectric.buildActivity(Screen::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        assertNull(login("13800000001", "Teach123"))
        api.logout().blockingFirst()
        SPUtils.getInstance().remove("pwd")
        // Without the cache, getProfile must ask the server instead of answering from a stored
        // profile.
        TeacherSession.clearProfileCache()
        var failure: ApiErrorCode? = null
        TeacherSession.getProfile(activity.supportFragmentManager, activity, object : TeacherSession.TeacherApi.Callback<ProfileBean> {
            override fun data(value: ProfileBean) {}
            override fun error(code: ApiErrorCode) { failure = code }
        })
        await { failure != null }
        // the server's answer reaches the caller, not the generic 1000
        assertEquals(9001, failure!!.code)
        activity.finish()
    }
}
