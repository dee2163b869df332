/*
 * Inspects every text-like HTTP response, parses it as BaseCode and reacts to a few codes before
 * the caller sees it. On code 9001 it blocks the calling thread on a CountDownLatch while a
 * background re-login runs, then sends the same request again. On 1603 or 9003 it shows a tip
 * dialog. Reading the body consumes its stream, so a new ResponseBody is rebuilt from the saved
 * bytes and attached to the returned response. The latch is shared with LatchCallback, which
 * releases it on both success and error of the re-login.
 */
package app.config2

import android.text.TextUtils
import app.config.AppConstants
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.pridavio.common_http.bean.BaseCode
import com.pridavio.common_http.init.OkHttpMsg
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CountDownLatch
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.Util
import org.apache.commons.compress.utils.IOUtils
import org.json.JSONObject

class ResponseInterceptor : Interceptor {
    /**
     * The subclass captures BaseCode as a full Type so that Gson can deserialize into it.
     */
    internal class BaseCodeType : TypeToken<BaseCode>()


    private fun isTextBody(type: MediaType?): Boolean {
        if (type == null) {
            return false
        }
        if (type.type() == "text") { //TEXT类型数据
            return true
        }
        val subtype = type.subtype()
        if (subtype != null) {
            val newSubtype = subtype.lowercase(Locale.getDefault())
            if (newSubtype.contains("x-www-form-urlencoded")) { //FORM表单类型数据
                return true
            }
            if (newSubtype.contains("json")) { //JSON类型数据
                return true
            }
            if (newSubtype.contains("xml")) { //XML类型数据
                return true
            }
            if (newSubtype.contains("html")) { //HTML类型数据
                return true
            }
        }
        return false
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Holds a single count, released either by LatchCallback or directly when no re-login
        // starts, so await() cannot block forever on that path.
        val latch = CountDownLatch(1)
        val request = chain.request()
        var response = chain.proceed(request)
        val builder = response.newBuilder()
        val clone = builder.build()
        val body = clone.body()

        if (isTextBody(body!!.contentType())) {
            var result: BaseCode? = null
            // Reads the whole body into memory, which consumes the stream; this is why a
            // replacement body r is built from the same bytes.
            val byteArray = IOUtils.toByteArray(body?.byteStream())
            val type = body!!.contentType()
            // Uses the charset declared in the content type and falls back to UTF-8 when none is
            // given.
            val charset = type?.charset(Util.UTF_8) ?: Util.UTF_8
            val str = String(byteArray, charset)
            var r = ResponseBody.create(body.contentType(), byteArray)
            // A parse failure leaves result null, so no code branch runs and only the rebuilt body
            // is attached.
            try { result = Gson().fromJson(str, BaseCodeType().type) }
            catch (e: Exception) { e.printStackTrace() }
            if (result != null && result.code == ApiErrorCode.ERROR_CODE_TEXT_9001.toInt()) {
                val xgh = TeacherSession.getSessionValue()
                val pwd = SPUtils.getInstance().getString("pwd")
                val currentActivity =
                    BaseApplication.getInstance().getTopActivity()
                // A re-login starts only with a non-empty session value, a stored pwd and a top
                // activity that is an RxAppCompatActivity.
                if (xgh.isNotEmpty() && pwd.isNotEmpty() && currentActivity != null && currentActivity is RxAppCompatActivity) {
                    AppConstants.workConfig.acquire()
                    TeacherSession.clearSession()
                    AuthUploadHelper
                        .loginInBackground(currentActivity, xgh, pwd, LatchCallback(latch))
                } else {
                    // no re-login was started, so nothing would release the latch
                    latch.countDown()
                }
                // Blocks the OkHttp thread until the re-login finishes either way; an interrupt is
                // printed and execution continues to the retry.
                try { latch.await() }
                catch (e: InterruptedException) {e.printStackTrace()}
                // Clearing r keeps the first response's bytes from being attached to the retried
                // response, which is returned without being inspected.
                r = null
                response = chain.proceed(request)
            } else if (result != null && (result.code == 1603||result.code == 9003)) {
                // Prefers extraData.msg from the raw JSON; a missing key, wrong type or empty
                // string keeps the top-level msg.
                var msg = result.msg

                try {
                    val jsonObject = JSONObject(str)
                    val extraData = jsonObject.get("extraData") as JSONObject
                    val message = extraData.get("msg") as String
                    if (!TextUtils.isEmpty(message))
                        msg = message
                } catch (_: Exception) {
                }
                OkHttpMsg.getTipDialogCall().showCheckTip(msg ?: "内容违规!")
            }
            // Reattaches the buffered bytes, because the original body stream has already been
            // read.
            if (r != null) { // 绑定代理数据
                response = response.newBuilder().body(r).build()
            }
        }
        return response
    }

    /**
     * Both outcomes release the latch and finish the re-login state, so the waiting request always
     * proceeds to its retry.
     */
    internal class LatchCallback(private val latch: CountDownLatch) : ActionCallback {

        override fun onSuccess() {
            latch.countDown()
            AppConstants.workConfig.release()
        }

        override fun onError(code: Int, msg: String) {
            latch.countDown()
            AppConstants.workConfig.release()
        }
    }
}
