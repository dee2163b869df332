/*
 * Sets up the teacher app's process-wide services at startup: the HTTP client stack, a greenDAO
 * database session, a handler that clears all activities and relaunches the home component, and
 * Umeng. onCreate drives these steps in a fixed order. initRxHttp builds the OkHttp client through
 * createOkHttpClient, and then the database is opened and its session is published through the
 * companion for other code. The HTTP client takes its headers from DefaultHeadersProvider and adds
 * response and common-parameter interceptors.
 */
package com.prinetra.gardener.common_work_teacher.application

import app.ixmera.AppType
import app.account.security.AppInitializer
import app.config2.ApiConfig
import app.config2.ResponseInterceptor
import com.blankj.utilcode.util.i0
import com.blankj.utilcode.util.r0
import com.blankj.utilcode.util.v
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.gardener.common_work_teacher.bean.greendao.DaoMaster
import com.prinetra.gardener.common_work_teacher.bean.greendao.DaoSession
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.prinetra.kindergarten.common_work.network.CommonParamsInterceptor
import com.prinetra.kindergarten.common_work.network.GsonConverterFactory
import com.prinetra.kindergarten.common_work.sdk.UmengInitializer
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.config.OkHttpConfig
import com.pridavio.common_http.cookie.store.SPCookieStore
import com.pridavio.common_http.gson.GsonAdapter
import okhttp3.OkHttpClient
import retrofit2.r.b.c_2
import java.util.concurrent.TimeUnit

class TeacherApplication : BaseApplication() {

    companion object {
        /**
         * Set only by initDatabase during onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var daoSession: DaoSession
    }

    private fun initEmpty() {

    }

    override fun onCreate() {
        super.onCreate()

        // Runs first, so headers, cookies and interceptors are in place before the database,
        // handler and Umeng setup that follow.
        initRxHttp()
        initEmpty()
        initDatabase()
        // On a crash, close every activity and go back to the home component
        v.d(object : v.b_2 {
            override fun a(crashInfo: String?, e: Throwable) {
                i0.l(crashInfo)
                BaseApplication.instance.removeAllActivity()
                ComponentRunner.execute(ExtraData("COMPONENT_HOME", "COMPONENT_HOME_ACTION_PUSH"), this@TeacherApplication, null)
            }
        })

        UmengInitializer.init(this)
        if (r0.g()) {
            AppInitializer.initIfAgreed(this)
        }

    }

    private fun createOkHttpClient(): OkHttpClient {
        i0.l("TeacherApplication", "createOkHttp")
        val builder = OkHttpConfig.Builder(this)
                .setHeaders(DefaultHeadersProvider)
                .setCache(true)
                .setCacheUnit(TimeUnit.MILLISECONDS)
                .setDefaultCacheTime(0)
                .setCookieType(SPCookieStore(this))
                .setAddInterceptor(
                        ResponseInterceptor(),
                        CommonParamsInterceptor().apply {
                            // The common-params interceptor is told whether AppType.isTypeOne()
                            // holds; this is read once, when the client is built.
                            setAppFlag(AppType.isTypeOne())
                        }
                )


        return builder.setReadTimeout(100)
                .setWriteTimeout(100)
                .setConnectTimeout(100)
                .setDebug(false)
                .build()
    }


    private fun initDatabase() {
        // greenDAO's DevOpenHelper drops and recreates every table when the schema version
        // changes, so stored rows do not survive an upgrade.
        val dev = DaoMaster.DevOpenHelper(this, "xtl_teacher_v1")
        val daoMaster = DaoMaster(dev.writableDb)
        daoSession = daoMaster.newSession()
    }

    private fun initRxHttp() {
        // The Gson converter uses the Gson from GsonAdapter.buildGson(), and the base URL is read
        // from ApiConfig.getOverKey() once at startup.
        RxHttpUtils.getInstance()
                .init(this)
                .config()
                .setConverterFactory(c_2.f(),
                        GsonConverterFactory.create(GsonAdapter.buildGson()))
                .setBaseUrl(ApiConfig.getOverKey())
                .setOkClient(createOkHttpClient())

    }

}
