/*
 * Sets up the teacher app's process-wide services at startup: the HTTP client stack, a greenDAO
 * database session, a handler that clears all activities and relaunches the home component, and
 * Umeng. onCreate drives these steps in a fixed order. initRxHttp builds the OkHttp client through
 * createOkHttpClient, and then the database is opened and its session is published through the
 * companion for other code. The HTTP client takes its headers from DefaultHeadersProvider and adds
 * response and common-parameter interceptors.
 */
package com.prinetra.gardener.common_work_teacher.application

import android.content.Context
import app.ixmera.AppType
import app.account.security.AppInitializer
import app.config2.ApiConfig
import app.config2.ResponseInterceptor
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.CrashUtils
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.prinetra.app.common_util.helper.ExtraData

import com.prinetra.gardener.common_work_teacher.bean.greendao.DaoMaster
import com.prinetra.gardener.common_work_teacher.bean.greendao.DaoSession
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.prinetra.kindergarten.common_work.network.CommonParamsInterceptor
import com.prinetra.kindergarten.common_work.network.GsonConverterFactory
import com.prinetra.kindergarten.common_work.sdk.UmengInitializer
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.library.picselector.GlideEngine
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.config.OkHttpConfig
import com.pridavio.common_http.cookie.store.SPCookieStore
import com.pridavio.common_http.gson.GsonAdapter
import okhttp3.OkHttpClient
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

open class TeacherApplication : BaseApplication() {

    companion object {
        /**
         * Set only by initDatabase during onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var daoSession: DaoSession

        /**
         * Every CC component of the app, registered at start by class name (no build plugin
         * registers them here); a component whose module is not in the build is passed over.
         */
        val COMPONENTS = arrayOf(
                "com.prinetra.gardener.component_login_teacher.component.LoginComponent",
                "com.prinetra.kindergarten.component_home_teacher.component.HomeComponent",
                "com.prinetra.kindergarten.school.component.SchoolComponent",
                "com.prinetra.kindergarten.component_msg_teacher.component.MessageComponent",
                "com.prinetra.kindergarten.classroom.component.ClassComponent",
                "com.prinetra.kindergarten.component_teacher_personal.component.PersonalRouteHandler",
                "com.prinetra.kindergarten.component_album_teacher.component.AlbumComponent",
                "com.prinetra.kindergarten.component_check_teacher.router.CheckComponent",
                "com.prinetra.kindergarten.morningcheck.component.MorningCheckComponent",
                "com.prinetra.kindergarten.component_notice_teacher.component.NoticeComponent",
                "com.prinetra.kindergarten.component_office_teacher.component.OfficeComponent",
                "com.prinetra.kindergarten.component_hwk_teacher.component.HwkComponent",
                "com.prinetra.kindergarten.component_teacher_cc.component.CcComponent",
                "com.prinetra.gardener.component_remark_teacher.component.RemarkComponent",
                "com.prinetra.kindergarten.component_teacher_exhort.component.WarnComponent",
                "com.prinetra.kindergarten.component_remake_card_teacher.component.RemakeCardRouter",
                "com.prinetra.kindergarten.component_teacher_pay.component.PayComponent",
                "com.prinetra.kindergarten.component_bus_teacher.component.BusComponent",
                "com.prinetra.kindergarten.component_online_teacher.component.OnlineListComponent",
                "com.prinetra.gardener.component_teacher_student_manager.component.StudentComponent",
                "com.prinetra.gardener.component_teacher_student_manager.component.TeacherComponent",
                "com.prinetra.gardener.component_contact_teacher.component.ContactComponent",
                "com.prinetra.kindergarten.component_growthfile_teacher.component.GrowthFileComponent",
                "com.prinetra.kindergarten.component_leave_teacher.component.LeaveComponent",
                "com.prinetra.kindergarten.component_scan_teacher.component.ScanComponent",

                "com.prinetra.kindergarten.common_work.component.WorkActionHandler",
                "app.ui.condition.ConditionRouteHandler",
                "com.prinetra.app.library_im.component.ConditionMemberComponent"
        )

        fun registerComponents() {
            for (name in COMPONENTS) {
                val type = try {
                    Class.forName(name)
                } catch (e: ClassNotFoundException) {
                    continue
                }
                CC.registerComponent(type.getDeclaredConstructor().newInstance() as IComponent)
            }
        }
    }

    private fun initEmpty() {

    }

    override fun onCreate() {
        super.onCreate()
        registerComponents()

        // Runs first, so headers, cookies and interceptors are in place before the database,
        // handler and Umeng setup that follow.
        initRxHttp()
        initEmpty()
        initDatabase()
        initPictureSelector()
        // On a crash, close every activity and go back to the home component
        CrashUtils.init(object : CrashUtils.OnCrashListener {
            override fun onCrash(crashInfo: CrashUtils.CrashInfo) {
                LogUtils.d(crashInfo.toString())
                BaseApplication.getInstance().removeAllActivity()
                ComponentRunner.execute(ExtraData("COMPONENT_HOME", "COMPONENT_HOME_ACTION_PUSH"), this@TeacherApplication, null)
            }
        })

        UmengInitializer.initUmeng(this)
        if (ProcessUtils.isMainProcess()) {
            AppInitializer.initIfAgreed(this)
        }

    }

    private fun createOkHttpClient(): OkHttpClient {
        LogUtils.d("TeacherApplication", "createOkHttp")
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
                            appFlag = AppType.isTypeOne()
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

    private fun initPictureSelector() {
        // PictureSelector's screens take their image engine from here when none is set (previews)
        PictureAppMaster.getInstance().app = object : IApp {
            override fun getAppContext(): Context = this@TeacherApplication
            override fun getPictureSelectorEngine(): PictureSelectorEngine = object : PictureSelectorEngine {
                override fun createEngine(): ImageEngine = GlideEngine.getInstance()
                override fun getResultCallbackListener(): OnResultCallbackListener<LocalMedia>? = null
            }
        }
    }

    private fun initRxHttp() {
        // The Gson converter uses the Gson from GsonAdapter.buildGson(), and the base URL is read
        // from ApiConfig.getOverKey() once at startup.
        RxHttpUtils.getInstance()
                .init(this)
                .config()
                .setConverterFactory(ScalarsConverterFactory.create(),

                        GsonConverterFactory.create(GsonAdapter.buildGson()))
                .setBaseUrl(ApiConfig.getOverKey())
                .setOkClient(createOkHttpClient())

    }

}
