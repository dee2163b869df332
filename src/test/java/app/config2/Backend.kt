/*
 * Test support: the backend stand-in on loopback for a test class (the app reaches it through
 * TestTeacherApplication's settings), the app's form login against it, and waiting on the main
 * looper for what the app answers there.
 */
package app.config2

import android.os.Looper
import backend.BackendServer
import com.pridavio.common_http.factory.ApiFactory
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object Backend {
    lateinit var server: BackendServer

    fun start() {
        server = BackendServer()
        System.setProperty("backend.url", server.start(0))
    }

    /** A list the stand-in keeps in its package-private Db, e.g. "albums" or "buses". */
    @Suppress("UNCHECKED_CAST")
    fun stored(server: BackendServer, name: String): MutableList<Any?> {
        val db = BackendServer::class.java.getField("db").get(server)
        return db.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(db) as MutableList<Any?>
    }

    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /** The login form's login (captcha of this session's tpyzm); null when it succeeded, else "code msg". */
    fun login(phone: String, pwd: String, type: String = "0"): String? {
        val captcha = Request.Builder().url(ApiConfig.overKey + "/ydxtl/teacher_quanxian/tpyzm").build()
        ApiFactory.getInstance().okHttpClient.newCall(captcha).execute().close()
        var out: String? = "pending"
        AuthUploadHelper.login(RuntimeEnvironment.getApplication(), phone, pwd, server.lastCaptcha(), type, object : ActionCallback {
            override fun onSuccess() { out = null }
            override fun onError(code: Int, msg: String) { out = "$code $msg" }
        })
        await { out != "pending" }
        return out
    }
}
