/*
 * The teacher's login and the file uploads. login runs the server's chain in one cookie session:
 * getvkdata hands out an AES key, the credentials are encrypted with it (AesCipher) into passdata,
 * getCodeEncV2 answers the account's CodeBean and login_schoolenc the LoginBean. A success fills
 * TeacherSession (code, login, sessionValue) and the default preferences yid, tid and SCHOOL_NAME
 * that the screens read; the session cookie is kept by the client's cookie store. A refused step
 * reaches the callback with the server's code and message (9002: SMS second check needed).
 * uploadMedia posts the files in one multipart request, uploadMediaBatch one request per file;
 * both answer the server's fids in the order of the list.
 */
package app.config2

import android.content.Context
import android.util.Base64
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonObject
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.gardener.common_work_teacher.bean.CodeBean
import com.prinetra.gardener.common_work_teacher.bean.LoginBean
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.util.AesCipher
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.bean.BaseData
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

object AuthUploadHelper {
    /** The callers reach the helper as AuthUploadHelper.instance as well. */
    @JvmField
    val instance: AuthUploadHelper = this

    fun createAuthApi(): TeacherApiService = RxHttpUtils.createApi(TeacherApiService::class.java)

    fun createCommonApi(): TeacherApiService = createAuthApi()

    fun createGatewayApi(): TeacherApiService = createAuthApi()

    /** ["a", "b"] -> "a,b"; null or empty -> "". */
    fun joinWithComma(list: Collection<*>?): String = list?.joinToString(",") ?: ""

    /**
     * Logs in from the login form: type "0" with the captcha text as tpcode, type "1" after the
     * SMS second check.
     */
    fun login(context: Context, phone: String, pwd: String, tpcode: String, type: String, callback: ActionCallback) {
        request(context, phone, pwd, tpcode, type, callback, true)
    }

    /** Logs in again with the stored credentials (start-up, or an expired session). */
    fun loginInBackground(activity: RxAppCompatActivity, phone: String, pwd: String, callback: ActionCallback) {
        request(activity, phone, pwd, "", "2", callback, false)
    }

    private fun request(context: Context, phone: String, pwd: String, tpcode: String, type: String,
                        callback: ActionCallback, show: Boolean) {
        TeacherSession.sessionValue = phone
        val api = createAuthApi()
        var code: CodeBean? = null
        var chain = api.encryptionKey
                .map { passdata(unwrap(it).key, phone, pwd, tpcode, type) }
                .flatMap { pass -> api.getCodeEnc(pass).map { code = unwrap(it); pass } }
                .flatMap { pass -> api.loginSchool(pass) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // A form login ends with its screen; a background login always reports back.
        if (show && context is LifecycleProvider<*>) chain = chain.compose(context.bindToLifecycle<BaseData<LoginBean>>())
        // A background login may start on a network thread, where no dialog can be made.
        chain.subscribe(object : ProgressDataObserver<LoginBean>(if (show) context else context.applicationContext, show, false) {

            override val isHideToast = true

            override fun onSuccess(bean: LoginBean?) {
                if (bean == null) {
                    callback.onError(ApiErrorCode.ERROR_CODE_1007, ApiErrorCode.ERROR_MESSAGE_1007)
                    return
                }
                TeacherSession.code = code
                TeacherSession.login = bean
                TeacherSession.loginLocation = code?.ser_location ?: ""
                SPUtils.getInstance().put("yid", bean.sch_guid)
                SPUtils.getInstance().put("tid", bean.teacher_guid)
                SPUtils.getInstance().put("SCHOOL_NAME", bean.sch_name)
                callback.onSuccess()
            }

            override fun onError(code: Int, errorMsg: String) {
                callback.onError(code, errorMsg)
            }
        })
    }

    /** base64(AES/CBC/PKCS7(key, UTF-8 JSON {"phone","pwd","tpcode","type"})). */
    private fun passdata(key: String, phone: String, pwd: String, tpcode: String, type: String): String {
        val json = JsonObject()
        json.addProperty("phone", phone)
        json.addProperty("pwd", pwd)
        json.addProperty("tpcode", tpcode)
        json.addProperty("type", type)
        val data = AesCipher.getInstance().encrypt(json.toString().toByteArray(Charsets.UTF_8), key.toByteArray(Charsets.UTF_8))
                ?: throw ApiErrorCode(Throwable("加密失败"), ApiErrorCode.ERROR_CODE_1000)
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

    /** The data of a successful answer; a refusal becomes an error with the server's code. */
    private fun <T> unwrap(data: BaseData<T>): T {
        if (data.code != 0 && data.code != 200) throw ApiErrorCode(Throwable(data.msg ?: ""), data.code)
        return data.data ?: throw ApiErrorCode(Throwable(ApiErrorCode.ERROR_MESSAGE_1007), ApiErrorCode.ERROR_CODE_1007)
    }

    /** All files in one multipart request; tag names the form fields (e.g. "album0", "album1"). */
    fun uploadMedia(activity: RxAppCompatActivity, list: List<LocalMedia?>, tag: String, callback: UploadCallback) {
        upload(activity, Observable.just(list.filterNotNull()).filter { it.isNotEmpty() }, tag, callback)
    }

    /** One request per file, in order. */
    fun uploadMediaBatch(activity: RxAppCompatActivity, list: List<LocalMedia?>, tag: String, callback: UploadCallback) {
        upload(activity, Observable.fromIterable(list.filterNotNull().map { listOf(it) }), tag, callback)
    }

    private fun upload(activity: RxAppCompatActivity, parts: Observable<List<LocalMedia>>, tag: String, callback: UploadCallback) {
        val api = createAuthApi()
        parts.concatMap { media -> api.uploadCheck(media.withIndex().associate { part(tag + it.index, it.value) }).map { unwrap(it) } }
                .reduce(ArrayList<UploadResultBean>()) { all, some -> all.addAll(some); all }
                .toObservable()
                .map { BaseData<List<UploadResultBean>>().apply { data = it } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(object : ProgressDataObserver<List<UploadResultBean>>(activity, true, false) {
                    override fun onSuccess(results: List<UploadResultBean>?) {
                        callback.onUploadSuccess(results ?: emptyList())
                    }

                    override fun onError(code: Int, errorMsg: String) {
                        callback.onError(errorMsg)
                    }
                })
    }

    /** The file as a multipart part: compressed or cropped copy first, else the original. */
    private fun part(tag: String, media: LocalMedia): Pair<String, RequestBody> {
        val path = when {
            media.isCompressed && !media.compressPath.isNullOrEmpty() -> media.compressPath
            media.isCut && !media.cutPath.isNullOrEmpty() -> media.cutPath
            !media.realPath.isNullOrEmpty() -> media.realPath
            else -> media.path
        }
        val file = File(path)
        val type = MediaType.parse(media.mimeType ?: "application/octet-stream")
        return "$tag\"; filename=\"${file.name}" to RequestBody.create(type, file)
    }
}
