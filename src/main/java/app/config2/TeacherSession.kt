/*
 * Holds the teacher session's shared state and a set of network fetches whose results are shared
 * per request key. Each getX method wraps an API observable in a Loader and passes it, with the
 * endpoint path as key, to requestWithFlag. requestWithFlag hands the cache a Worker that runs the
 * loader. The loader's Emitter reports success or failure back into requestHelper under that same
 * key, and the caller's Callback is reached through the cache's ResultCallback. The clear methods
 * pass single keys to requestHelper.cancel, and logout empties the cache before the app exits and
 * default preferences are wiped.
 */
package app.config2

import androidx.fragment.app.FragmentManager
import app.ixmera.AppType
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.fragment.KeyedRequestCache
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.CodeBean
import com.prinetra.gardener.common_work_teacher.bean.HomeConfigBean
import com.prinetra.gardener.common_work_teacher.bean.LoginBean
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.gardener.common_work_teacher.bean.SplashConfigBean
import com.prinetra.gardener.common_work_teacher.bean.StuType
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.common_work.network.CommonApi
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * Instances carry no state; everything lives in the companion, so callers reach it as
 * TeacherSession.member.
 */
class TeacherSession {

    /**
     * Companion state is process-wide: every screen that touches these fields or the cache sees
     * the same values.
     */
    companion object TeacherApi {
        @get:JvmName("code")
        var code: CodeBean? = null
        /**
         * getModuleSets reads sch_guid from this when its loader runs, so a null login sends null
         * for that argument.
         */
        @get:JvmName("login")
        var login: LoginBean? = null

        /**
         * Held only in memory, unlike phone and loginLocation, so it does not survive a process
         * restart.
         */
        @get:JvmName("sessionValue")
        var sessionValue: String = ""

        /** The push service's registration id of this device (PushInit). */
        var registrationId: String = ""

        fun getCode(): CodeBean? = code

        fun getLogin(): LoginBean? = login

        @JvmStatic
        fun getLoginBean(): LoginBean? = login

        fun getSessionValue(): String = sessionValue

        fun savePhone(phone: String) {
            this.phone = phone
        }

        /** Forgets the logged-in account (before a new login); the cached requests stay. */
        fun clearSession() {
            code = null
            login = null
        }

        /** Forgets the account and the cached requests (after a logout). */
        fun clear() {
            clearSession()
            clearRequests()
        }
        /**
         * Backed by its own preferences file named "phone" rather than the default instance, so
         * the clear() in logout does not erase it.
         */
        var phone: String
            get() {
                val spu = SPUtils.getInstance("phone")
                return spu.getString("phone")
            }
            set(phone) {
                val spu = SPUtils.getInstance("phone")
                spu.put("phone", phone)
            }

        /**
         * Stored in the default preferences instance, so logout's clear() removes it along with
         * everything else there.
         */
        var loginLocation: String
            get() {
                val spu = SPUtils.getInstance()
                return spu.getString("SP_LOGIN_SER_LOCATION")
            }
            set(loginLocation) {
                val spu = SPUtils.getInstance()
                spu.put("SP_LOGIN_SER_LOCATION", loginLocation)
            }

        const val VALUE_ONE = "1"
        const val VALUE_TWO = "2"

        /**
         * The loader-side sink: data completes the request key in the cache and error fails it.
         */
        interface Emitter<T : Any> {
            fun data(value: T)
            fun error(error: Any?)
        }

        /**
         * Each loader in this object calls exactly one Emitter method per run, from the observer's
         * success or error branch.
         */
        interface Loader<T : Any> {
            fun load(em: Emitter<T>)
        }

        /**
         * The caller-facing side; failures always arrive as ApiErrorCode because the
         * ResultCallback in requestWithFlag converts every error payload.
         */
        interface Callback<T : Any> {
            fun data(value: T)
            fun error(code: ApiErrorCode)
        }

        /**
         * One cache for the whole process, keyed by endpoint path, with values typed Any. A key
         * must therefore always be used with the same result type, because the callback casts the
         * value back to T.
         */
        var requestHelper = KeyedRequestCache<String, Any, KeyedRequestCache.ResultCallback<Any>>()

        var ready = true

        /**
         * Always passes refresh as false; no method in this object requests with true.
         */
        private fun <T : Any> request(manager: FragmentManager, key: String, callback: Callback<T>?, loader: Loader<T>) {
            requestWithFlag(manager, key, false, callback, loader)
        }

        // Requests are shared per key: the loader stores its result (or failure) in the cache, which then answers the callback
        private fun <T : Any> requestWithFlag(manager: FragmentManager, key: String, refresh: Boolean, callback: Callback<T>?, loader: Loader<T>) {
            // The Worker wraps the loader so that the cache decides when the network call actually
            // starts.
            requestHelper.requestWithRefresh(manager, key, refresh, object : KeyedRequestCache.Worker {
                override fun work() {
                    loader.load(object : Emitter<T> {
                        override fun data(value: T) {
                            if (null != value) {
                                requestHelper.complete(key, value, null)
                            } else {
                                requestHelper.fail(key, null)
                            }
                        }

                        // fail receives the key and the error payload, which error(o) below then
                        // receives from the cache.
                        override fun error(error: Any?) {
                            requestHelper.fail(key, error)
                        }
                    })
                }
            }, object : KeyedRequestCache.ResultCallback<Any> {
                override fun result(o: Any) {
                    // The cast is unchecked because T is erased at runtime. It holds only because
                    // each key is paired with one loader type, for example HomeConfigBean for the
                    // home config path.
                    callback?.data(o as T)
                }

                // Converts any failure payload to ApiErrorCode. A null payload becomes code 1000
                // with a fixed message, and an ApiErrorCode passes through unchanged. Anything
                // else becomes code 1000 with its toString as the message, so a String "timeout"
                // arrives as ApiErrorCode(Throwable("timeout"), 1000).
                override fun error(o: Any?) {
                    if (null == o) {
                        val f = ApiErrorCode(Throwable("未知异常"), 1000)
                        callback?.error(f)
                    } else if (o is ApiErrorCode) {
                        callback?.error(o)
                    } else {
                        callback?.error(ApiErrorCode(Throwable(o.toString()), 1000))
                    }
                }

            })
        }

        /**
         * The key must match the literal in getProfile exactly, or the cached profile entry would
         * stay in place.
         */
        fun clearProfileCache() {
            requestHelper.cancel("/ydxtl/teacher_wode/info")
        }

        /**
         * getHomeEstr and getVideoType read the same entry, so this also affects them.
         */
        fun clearHomeConfigCache() {
            requestHelper.cancel("/ydxtl/teacher_shouye/getconfig")
        }

        fun clearModulesCache() {
            requestHelper.cancel("/ydxtl/teacher_mokuai/getusermodule")
        }

        fun clearModuleSetCache() {
            requestHelper.cancel("/common/moduleset/moduleSet")
        }

        /**
         * Covers every key, including per-id student keys and the splash, class and subject keys,
         * which have no single-key clear method.
         */
        fun clearRequests() {
            requestHelper.clearPendingAndResults()
        }

        /**
         * Cached requests are dropped first, then the application exits, and only then are default
         * preferences cleared. The separate "phone" preferences file is left intact.
         */
        fun logout() {
            clearRequests()
            BaseApplication.getInstance().exit(true)
            SPUtils.getInstance().clear()
        }

        /**
         * yid is read from default preferences when the loader runs. The key does not include it,
         * so a result stored under this key is not tied to a particular yid.
         */
        fun getSchoolClasses(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<List<ClassBean>>) {
            request(manager, "/ydxtl/teacher_teachermanage/getschclasslists", callback, object : Loader<List<ClassBean>> {
                override fun load(em: Emitter<List<ClassBean>>) {
                    val api = AuthUploadHelper.instance.createCommonApi()
                    // getString returns the library's default when "yid" was never stored, and
                    // that value is sent to the server as is.
                    val yid = SPUtils.getInstance().getString("yid")
                    api.getSchoolClasses(yid)
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<List<ClassBean>>(activity, true, false) {
                                override fun onSuccess(list: List<ClassBean>?) {
                                    if (null != list) {
                                        em.data(list)
                                    } else {
                                        // A successful response with a null body is turned into an
                                        // error with code 1007, so callers never receive a null
                                        // list.
                                        em.error(ApiErrorCode(Throwable("数据为空"), 1007))
                                    }
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })

        }

        /**
         * Same shape as getSchoolClasses but a different endpoint and key, so the two lists are
         * cached independently.
         */
        fun getClassList(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<List<ClassBean>>) {
            request(manager, "/ydxtl/teacher_qiandao/getbanji", callback, object : Loader<List<ClassBean>> {
                override fun load(em: Emitter<List<ClassBean>>) {
                    val api = AuthUploadHelper.instance.createCommonApi()
                    val yid = SPUtils.getInstance().getString("yid")
                    api.getClassList(yid)
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<List<ClassBean>>(activity, true, false) {
                                override fun onSuccess(list: List<ClassBean>?) {
                                    if (null != list) {
                                        em.data(list)
                                    } else {
                                        em.error(ApiErrorCode(Throwable("数据为空"), 1007))
                                    }
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })
        }

        /**
         * Shared source for getHomeEstr and getVideoType; all three use the one home config key,
         * so the first successful load serves each of them.
         */
        fun getHomeConfig(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<HomeConfigBean>) {
            request(manager, "/ydxtl/teacher_shouye/getconfig", callback, object : Loader<HomeConfigBean> {
                override fun load(em: Emitter<HomeConfigBean>) {
                    AuthUploadHelper.instance.createCommonApi().config
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<HomeConfigBean>(activity, true, false) {
                                override fun onSuccess(bean: HomeConfigBean?) {
                                    if (null != bean) {
                                        em.data(bean)
                                    } else {
                                        em.error(ApiErrorCode(Throwable("数据为空"), 1007))
                                    }
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })
        }

        /**
         * Owns no cache key of its own; it maps the shared home config to its estr field and
         * forwards errors unchanged.
         */
        fun getHomeEstr(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<String>) {
            getHomeConfig(manager, activity, object : Callback<HomeConfigBean> {
                override fun data(value: HomeConfigBean) {
                    callback.data(value.estr)
                }

                override fun error(code: ApiErrorCode) {
                    callback.error(code)
                }
            })
        }

        /**
         * Built through RxHttpUtils with TeacherApiService instead of the helper factory, and uses
         * the one-argument observer constructor.
         */
        fun getUserModules(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<List<Op>>) {
            request(manager, "/ydxtl/teacher_mokuai/getusermodule", callback, object : Loader<List<Op>> {
                override fun load(em: Emitter<List<Op>>) {
                    RxHttpUtils.createApi(TeacherApiService::class.java)
                            .getUserModules()
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<List<Op>>(activity) {
                                override fun onSuccess(list: List<Op>?) {
                                    // A null list is replaced by an empty one, so this request
                                    // fails only through onError and never with code 1007.
                                    em.data(list ?: emptyList())
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })
        }

        /**
         * Calls requestWithFlag directly with refresh false, which has the same effect as going
         * through request.
         */
        fun getModuleSets(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<Map<String, List<ModuleSetBean>>>) {
            requestWithFlag(manager, "/common/moduleset/moduleSet", false, callback, object : Loader<Map<String, List<ModuleSetBean>>> {
                override fun load(em: Emitter<Map<String, List<ModuleSetBean>>>) {
                    RxHttpUtils.createApi(CommonApi::class.java)
                            .getModuleSets(login?.sch_guid, "2")
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<Map<String, List<ModuleSetBean>>>(activity) {
                                override fun onSuccess(map: Map<String, List<ModuleSetBean>>?) {
                                    // A null map becomes an empty map, so callers must handle an
                                    // empty result rather than an error.
                                    em.data(map ?: emptyMap())
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })
        }

        /**
         * Its key matches clearProfileCache, so that clear method is what forces a new load.
         */
        fun getProfile(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<ProfileBean>) {
            request(manager, "/ydxtl/teacher_wode/info", callback, object : Loader<ProfileBean> {
                override fun load(em: Emitter<ProfileBean>) {
                    AuthUploadHelper.instance.createCommonApi().profile
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<ProfileBean>(activity, true, false) {
                                override fun onSuccess(bean: ProfileBean?) {
                                    if (null != bean) {
                                        em.data(bean)
                                    } else {
                                        em.error(ApiErrorCode(Throwable("数据为空"), 1007))
                                    }
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })
        }

        /**
         * Uses the auth API factory rather than the common one and sends AppType.appType. No
         * single-key clear exists for this path, so only clearRequests or logout drop it.
         */
        fun getSplashConfig(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<SplashConfigBean>) {
            request(manager, "/ydxtl/teacher_app/getconfig", callback, object : Loader<SplashConfigBean> {
                override fun load(em: Emitter<SplashConfigBean>) {
                    AuthUploadHelper.instance.createAuthApi().getSplashConfig(AppType.getAppType())
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<SplashConfigBean>(activity, true, false) {
                                override fun onSuccess(bean: SplashConfigBean?) {
                                    if (null != bean) {
                                        em.data(bean)
                                    } else {
                                        em.error(ApiErrorCode(Throwable("数据为空"), 1007))
                                    }
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })
        }

        /**
         * Like the splash config, this key can only be dropped through clearRequests or logout.
         */
        fun getStuTypes(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<StuType>) {
            request(manager, "/ydxtl/teacher_stumanage/getstutypelists", callback, object : Loader<StuType> {
                override fun load(em: Emitter<StuType>) {
                    AuthUploadHelper.instance.createCommonApi().stuTypes
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<StuType>(activity, true, false) {
                                override fun onSuccess(bean: StuType?) {
                                    if (null != bean) {
                                        em.data(bean)
                                    } else {
                                        em.error(ApiErrorCode(Throwable("数据为空"), 1007))
                                    }
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })
        }

        /**
         * The key includes the id, so id "12" is cached under
         * "/ydxtl/teacher_common/getstudents_12", and each id gets its own entry.
         */
        fun getStudents(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<List<StudentInfo>>, id: String) {
            request(manager, "/ydxtl/teacher_common/getstudents_" + id, callback, object : Loader<List<StudentInfo>> {
                override fun load(em: Emitter<List<StudentInfo>>) {
                    // Only the middle argument carries the id; the other two are always empty
                    // strings.
                    AuthUploadHelper.instance.createCommonApi().getStudentsByIds("", id, "")
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<List<StudentInfo>>(activity, true, false) {
                                override fun onSuccess(list: List<StudentInfo>?) {
                                    if (null != list) {
                                        em.data(list)
                                    } else {
                                        em.error(ApiErrorCode(Throwable("数据为空"), 1007))
                                    }
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })
        }

        /**
         * No single-key clear exists for this path either, so its cached list lasts until
         * clearRequests or logout.
         */
        fun getSubjects(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<ArrayList<String>>) {
            request(manager, "/ydxtl/teacher_tongxunlunew/getkemu", callback, object : Loader<ArrayList<String>> {
                override fun load(em: Emitter<ArrayList<String>>) {
                    AuthUploadHelper.instance.createCommonApi().subjects
                            .compose(Transformer.switchSchedulers(activity))
                            .subscribe(object : ProgressDataObserver<ArrayList<String>>(activity, true, false) {
                                override fun onSuccess(list: ArrayList<String>?) {
                                    if (null != list) {
                                        em.data(list)
                                    } else {
                                        em.error(ApiErrorCode(Throwable("数据为空"), 1007))
                                    }
                                }

                                override fun onError(i: Int, s: String) {
                                    em.error(ApiErrorCode(Throwable(s), i))
                                }
                            })
                }
            })
        }

        /**
         * Like getHomeEstr, it maps the shared home config entry, here to video_type, and forwards
         * errors unchanged.
         */
        fun getVideoType(manager: FragmentManager, activity: RxAppCompatActivity, callback: Callback<String>) {
            getHomeConfig(manager, activity, object : Callback<HomeConfigBean> {
                override fun data(value: HomeConfigBean) {
                    callback.data(value.video_type)
                }

                override fun error(code: ApiErrorCode) {
                    callback.error(code)
                }
            })
        }
    }
}
