/*
 * Turns a tapped message or home-screen operation into navigation inside the teacher app.
 * routeMessage switches on a numeric message type, and routeOp switches on an Op resolved to
 * Op.OpTeacherEnum. Both first send a read report through markRead, then usually check a
 * PermissionController flag, and then launch a component through ComponentRunner, start a package
 * intent, or make a request whose callback picks the destination. The course and cookbook branches
 * store the server's style flag in SPUtils before choosing a screen. The shop, micro-web and
 * temperature branches build web addresses from server data plus session values.
 */
package app.account.security

import android.content.Context
import android.content.Intent
import app.component.ComponentLinks
import app.config2.ApiConfig
import app.config2.ApiErrorCode
import app.config2.TeacherSession.TeacherApi
import app.config2.TeacherApiService
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.net.CookieUtils
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.gardener.common_work_teacher.bean.H5TokenBean
import com.prinetra.gardener.common_work_teacher.bean.HomeConfigBean
import com.prinetra.gardener.common_work_teacher.bean.MsgBean
import com.prinetra.gardener.common_work_teacher.bean.eventbus.MsgReadEvent
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.common_work.bean.SpKcStyle
import com.prinetra.kindergarten.common_work.util.BrowserUtils
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.util.IntentFactory
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * Stateless singleton; every method needs an RxAppCompatActivity, because the requests are
 * scheduled and observed through that activity.
 */
object OpRouter {

    // Reports the item as read to the server, then broadcasts a read event.
    private fun markRead(activity: RxAppCompatActivity, id: String) {
        // Sends the given id together with the logged-in teacher_guid; when TeacherApi.login is
        // null, the guid argument is null rather than skipped.
        RxHttpUtils.createApi(TeacherApiService::class.java).markMessageRead(id, TeacherApi.login?.teacher_guid)
            .compose(Transformer.switchSchedulers(activity)).subscribe(object : ProgressDataObserver<Void>(activity) {
                override fun onSuccess(t: Void?) {
                    // MsgReadEvent is posted only after the server call succeeds, so EventBus
                    // subscribers never see it for a failed request.
                    EventBus.getDefault().post(MsgReadEvent())
                }

                override fun onError(errorCode: Int, message: String) {}
            })
    }

    /**
     * The read report goes out before the type is inspected, so it is sent even for codes that
     * fall into the empty else branch or whose permission check fails.
     */
    fun routeMessage(context: Context, bean: MsgBean) {
        // The unchecked cast throws ClassCastException for any other Context, such as an
        // application context.
        val activity = context as RxAppCompatActivity
        // The message's type string, not a separate id, is what gets passed as the id to report.
        markRead(activity, bean.type)
        // The message type is a numeric code carried as a string.
        when (TimeConverter.parseInt(bean.type)) {
            3 -> ComponentRunner.execute(ExtraData("COMPONENT_NOTICE", null), context, null)
            4 -> ComponentRunner.execute(ExtraData("COMPONENT_OFFICE", null), context, null)
            // The cookbook screen has two variants. The server decides which one to show, so the
            // destination is known only inside the callback, after getKcspStyle answers for the
            // school id stored under "yid".
            6 -> if (PermissionController.qxWeekFoodHome()) {
                RxHttpUtils.createApi(TeacherApiService::class.java)
                    .getKcspStyle(SPUtils.getInstance().getString("yid"))
                    .compose(Transformer.switchSchedulers(activity)).subscribe(object : ProgressDataObserver<SpKcStyle?>(activity) {
                        override fun onSuccess(t: SpKcStyle?) {
                            // The latest sp_style is stored before navigating, so other code
                            // reading "sp_style" sees the value that chose this screen.
                            if (t != null) SPUtils.getInstance().put("sp_style", t.sp_style)
                            // Only the exact string "1" selects the old cookbook screen. A null
                            // response, "0" or any other value falls through to
                            // ComponentCcTypeTwo.
                            if (t != null && "1" == t.sp_style) {
                                ComponentRunner.execute(ComponentLinks.OldCookbookAction(), context, null);
                            } else {
                                ComponentRunner.execute(ComponentLinks.ComponentCcTypeTwo(), context, null)
                            }
                        }

                        override fun onError(errorCode: Int, message: String) {}
                    })
            }
            7 -> if (PermissionController.canViewWeeklyComments()) {
                ComponentRunner.execute(ExtraData("COMPONENT_REMARK", null), context, null)
            }
            8 -> if (PermissionController.qxGrowthPortFolioHome()) {
                ComponentRunner.execute(ExtraData("COMPONENT_GROWTHFILE", null), context, null)
            }
            9 -> {
                ComponentRunner.execute(ExtraData("COMPONENT_HWK", null), context, null)
            }
            // Same pattern as type 6, but it reads kc_style: "1" opens OldCourseAction, and
            // everything else, including a null body, opens ComponentCcTypeOne.
            10 -> if (PermissionController.qxWeekClassHome()) {
                RxHttpUtils.createApi(TeacherApiService::class.java)
                    .getKcspStyle(SPUtils.getInstance().getString("yid"))
                    .compose(Transformer.switchSchedulers(activity)).subscribe(object : ProgressDataObserver<SpKcStyle?>(activity) {
                        override fun onSuccess(t: SpKcStyle?) {
                            if (t != null) SPUtils.getInstance().put("kc_style", t.kc_style)
                            if (t != null && "1" == t.kc_style) {
                                ComponentRunner.execute(ComponentLinks.OldCourseAction(), context, null)
                            } else {
                                ComponentRunner.execute(ComponentLinks.ComponentCcTypeOne(), context, null)
                            }
                        }

                        override fun onError(errorCode: Int, message: String) {}
                    })
            }
            // The only branch here that passes a second ExtraData value, so the message component
            // is asked for its system-detail action instead of its default entry.
            12 -> {
                ComponentRunner.execute(ExtraData(
                    "COMPONENT_MESSAGE",
                    "COMPONENT_MESSAGE_ACTION_SYSTEM_DETAIL"
                ), context, null)
            }
            16 -> if (PermissionController.qxExhortManger()) ComponentRunner.execute(
                ExtraData("COMPONENT_WARN", null),
                context,
                null
            )
            18 -> if (PermissionController.qxRemakeCardManger()) ComponentRunner.execute(
                ExtraData("COMPONENT_REMAKE", null),
                context,
                null
            )
            19 -> if (PermissionController.qxPayRecord()) ComponentRunner.execute(
                ExtraData("COMPONENT_PAY", null),
                context,
                null
            )
            // The second ExtraData argument picks the student-leave flow; routeOp reuses the same
            // component with "teacher_asks_for_leave" for teacher leave.
            20 -> if (PermissionController.qxStudentLeaveManger()) {
                ComponentRunner.execute(ExtraData("COMPONENT_LEAVE", "student_asks_for_leave"), context, null)
            }
            26 -> if (PermissionController.qxStoreManger()) {
                // The shop address is not stored locally, so it is fetched through getHomeConfig
                // each time. If that fails, the empty error callback leaves the user where they
                // were.
                TeacherApi.getHomeConfig(activity.supportFragmentManager,
                    activity,
                    object : TeacherApi.Callback<HomeConfigBean> {
                        override fun data(bean: HomeConfigBean) {
                            // The points-shop address from getTrueJfUrl for the current "yid" is
                            // given the PHP session id as an extra query parameter. It is appended
                            // with "&", so the base address is expected to already carry a query.
                            val url =
                                bean.getTrueJfUrl(SPUtils.getInstance().getString("yid")) + "&PHPSESSID=" + CookieUtils.getPhpSessionId()
                            WebBrowserActivity.start(context, url, "", false)
                        }

                        override fun error(code: ApiErrorCode) {}
                    })
            }
            27 -> if (PermissionController.qxMicroWebManger()) {
                TeacherApi.getHomeConfig(activity.supportFragmentManager,
                    activity,
                    object : TeacherApi.Callback<HomeConfigBean> {
                        override fun data(bean: HomeConfigBean) {
                            val builder = StringBuilder()
                            // Unlike the routeOp micro-web branch, this one also appends uid set
                            // to the teacher guid, or an empty value when no login is held.
                            builder.append(bean.getTrueMicrowebUrl(SPUtils.getInstance().getString("yid")))
                                .append("&PHPSESSID=").append(CookieUtils.getPhpSessionId())
                                .append("&uid=")
                                .append(TeacherApi.login?.teacher_guid ?: "")
                            WebBrowserActivity.start(context, builder.toString(), "", true)
                        }

                        override fun error(code: ApiErrorCode) {}
                    })
            }
            28 -> ComponentRunner.execute(ExtraData("COMPONENT_OFFICE", null), context, null)
            // The message time is read as seconds and scaled to milliseconds for Date; for
            // example, a time of "10" becomes 10000 ms since the epoch. The page is always
            // requested in-app here.
            36 -> {
                openTemperatureRecord(
                    activity, true, Date(TimeConverter.parseLong(bean.time) * 1000))
            }
            else -> {
            }
        }
    }

    /**
     * Unlike routeMessage, unknown op ids stop before the switch, but only after markRead has
     * already been sent with op.op_id.
     */
    fun routeOp(context: Context, op: Op) {
        val activity = context as RxAppCompatActivity
        markRead(activity, op.op_id)
        val findOpEnum = Op.findOpTeacherEnum(op.op_id) ?: return
        when (findOpEnum!!) {
            Op.OpTeacherEnum.CHECK_MANAGE -> ComponentRunner.execute(ExtraData("COMPONENT_CHECK", null), context, null)
            Op.OpTeacherEnum.BABY_ONLINE -> if (PermissionController.qxBabyOnlineHome()) {
                TeacherApi.getHomeConfig(activity.supportFragmentManager,
                    activity,
                    object : TeacherApi.Callback<HomeConfigBean> {
                        override fun data(bean: HomeConfigBean) {
                            // An empty estr in the home config means the online view is not
                            // launched; a toast shows the notice text instead.
                            if (bean.estr.length > 0) ComponentRunner.execute(ExtraData("COMPONENT_ONLINE", null),
                                context,
                                null) else ToastUtils.showShort("学校未开通宝贝在线")
                        }

                        override fun error(code: ApiErrorCode) {
                        }
                    })
            }
            Op.OpTeacherEnum.NOTICE_MANAGE -> ComponentRunner.execute(ExtraData("COMPONENT_NOTICE", null), context, null)
            Op.OpTeacherEnum.OFFICE_MANAGE -> ComponentRunner.execute(ExtraData("COMPONENT_OFFICE", null), context, null)
            Op.OpTeacherEnum.CLASS_PHOTO -> {
                // Returns to the main teacher screen through a package intent, whose COMPONENT
                // extra has it show the album's fragment; MESSAGE and BARY_LESSON use the same
                // intent with POSITION 2 and 3.
                val classPhotoIntent: Intent = IntentFactory.createPackageIntent(context, "app.intent.activity.main.xtl_teacher")
                classPhotoIntent.putExtra("COMPONENT", "COMPONENT_ALBUM")
                context.startActivity(classPhotoIntent)
            }
            // Duplicates message type 6: same permission, same sp_style caching and the same "1"
            // versus anything-else choice of cookbook screen.
            Op.OpTeacherEnum.COOK_BOOK -> if (PermissionController.qxWeekFoodHome()) {
                RxHttpUtils.createApi(TeacherApiService::class.java)
                    .getKcspStyle(SPUtils.getInstance().getString("yid"))
                    .compose(Transformer.switchSchedulers(activity)).subscribe(object : ProgressDataObserver<SpKcStyle?>(activity) {
                        override fun onSuccess(t: SpKcStyle?) {
                            if (t != null) SPUtils.getInstance().put("sp_style", t.sp_style)
                            if (t != null && "1" == t.sp_style) {
                                ComponentRunner.execute(ComponentLinks.OldCookbookAction(), context, null);
                            } else {
                                ComponentRunner.execute(ComponentLinks.ComponentCcTypeTwo(), context, null)
                            }
                        }

                        override fun onError(errorCode: Int, message: String) {}
                    })
            }
            Op.OpTeacherEnum.REMARK -> if (PermissionController.canViewWeeklyComments()) {
                ComponentRunner.execute(ExtraData("COMPONENT_REMARK", null), context, null)
            }
            Op.OpTeacherEnum.GROWTH_FILE -> if (PermissionController.qxGrowthPortFolioHome()) {
                ComponentRunner.execute(ExtraData("COMPONENT_GROWTHFILE", null), context, null)
            }
            Op.OpTeacherEnum.HWK -> {
                ComponentRunner.execute(ExtraData("COMPONENT_HWK", null), context, null)
            }
            // Duplicates message type 10: kc_style is cached, then "1" picks the old course screen
            // and any other value picks ComponentCcTypeOne.
            Op.OpTeacherEnum.COURSE -> if (PermissionController.qxWeekClassHome()) {
                RxHttpUtils.createApi(TeacherApiService::class.java)
                    .getKcspStyle(SPUtils.getInstance().getString("yid"))
                    .compose(Transformer.switchSchedulers(activity)).subscribe(object : ProgressDataObserver<SpKcStyle?>(activity) {
                        override fun onSuccess(t: SpKcStyle?) {
                            if (t != null) SPUtils.getInstance().put("kc_style", t.kc_style)
                            if (t != null && "1" == t.kc_style) {
                                ComponentRunner.execute(ComponentLinks.OldCourseAction(), context, null)
                            } else {
                                ComponentRunner.execute(ComponentLinks.ComponentCcTypeOne(), context, null)
                            }
                        }

                        override fun onError(errorCode: Int, message: String) {}
                    })
            }
            // CONTACT and STUDENT_MANAGE are gated, while CHECK_MANAGE, NOTICE_MANAGE,
            // OFFICE_MANAGE, HWK, BUS_MANAGE, TEACHER_MANAGE and SCAN launch without any
            // permission check.
            Op.OpTeacherEnum.CONTACT -> if (PermissionController.canViewTeacherMessages()) {
                ComponentRunner.execute(ExtraData("COMPONENT_CONTACT", null), context, null)
            }
            Op.OpTeacherEnum.MESSAGE -> {
                val messageIntent: Intent = IntentFactory.createPackageIntent(context, "app.intent.activity.main.xtl_teacher")
                messageIntent.putExtra("POSITION", 2)
                context.startActivity(messageIntent)
            }
            Op.OpTeacherEnum.MCHECK -> if (PermissionController.qxMorningCheckHome()) {
                ComponentRunner.execute(ExtraData("COMPONENT_MCHECK", null), context, null)
            }
            Op.OpTeacherEnum.STUDENT_MANAGE -> if (PermissionController.canViewStudentManagement()) {
                ComponentRunner.execute(ExtraData("COMPONENT_STUDENT_MANAGER", null), context, null)
            }
            Op.OpTeacherEnum.WARN -> if (PermissionController.qxExhortManger()) {
                ComponentRunner.execute(ExtraData("COMPONENT_WARN", null), context, null)
            }
            Op.OpTeacherEnum.BUS_MANAGE -> ComponentRunner.execute(ExtraData("COMPONENT_BUS", null), context, null)
            Op.OpTeacherEnum.REMAKE -> if (PermissionController.qxRemakeCardManger()) {
                ComponentRunner.execute(ExtraData("COMPONENT_REMAKE", null), context, null)
            }
            Op.OpTeacherEnum.PAY_ONLINE -> if (PermissionController.qxPayRecord()) {
                ComponentRunner.execute(ExtraData("COMPONENT_PAY", null), context, null)
            }
            Op.OpTeacherEnum.LEAVE -> if (PermissionController.qxStudentLeaveManger()) {
                ComponentRunner.execute(ExtraData("COMPONENT_LEAVE", "student_asks_for_leave"), context, null)
            }
            Op.OpTeacherEnum.TEACHER_MANAGE -> ComponentRunner.execute(ExtraData("COMPONENT_TEACHER_MANAGER", null),
                context,
                null)
            Op.OpTeacherEnum.TEACHER_LEAVE -> if (PermissionController.qxTeacherLeaveManger()) {
                ComponentRunner.execute(ExtraData("COMPONENT_LEAVE", "teacher_asks_for_leave"), context, null)
            }
            // Needs qxBabyClassManger before switching the main screen to position 3, unlike
            // CLASS_PHOTO and MESSAGE, which go to the main screen with no check.
            Op.OpTeacherEnum.BARY_LESSON -> if (PermissionController.qxBabyClassManger()) {
                val courseIntent: Intent = IntentFactory.createPackageIntent(context, "app.intent.activity.main.xtl_teacher")
                courseIntent.putExtra("POSITION", 3)
                context.startActivity(courseIntent)
            }
            Op.OpTeacherEnum.POINT_SHOP -> if (PermissionController.qxStoreManger()) {
                TeacherApi.getHomeConfig(activity.supportFragmentManager,
                    activity,
                    object : TeacherApi.Callback<HomeConfigBean> {
                        override fun data(bean: HomeConfigBean) {
                            val url =
                                bean.getTrueJfUrl(SPUtils.getInstance().getString("yid")) + "&PHPSESSID=" + CookieUtils.getPhpSessionId()
                            WebBrowserActivity.start(context, url, "", false)
                        }

                        override fun error(code: ApiErrorCode) {}
                    })
            }
            // Builds the micro-web address with only the session id appended, no uid, and passes
            // true as the fourth start argument, as the shop branch does not.
            Op.OpTeacherEnum.MICRO_WEB -> if (PermissionController.qxMicroWebManger()) {
                TeacherApi.getHomeConfig(activity.supportFragmentManager,
                    activity,
                    object : TeacherApi.Callback<HomeConfigBean> {
                        override fun data(bean: HomeConfigBean) {
                            val url =
                                bean.getTrueMicrowebUrl(SPUtils.getInstance().getString("yid")) + "&PHPSESSID=" + CookieUtils.getPhpSessionId()
                            WebBrowserActivity.start(context, url, "", true)
                        }

                        override fun error(code: ApiErrorCode) {}
                    })
            }
            Op.OpTeacherEnum.SCAN -> ComponentRunner.execute(ExtraData("COMPONENT_SCAN", null), context, null)
            // Whether the page opens in-app depends on op.showInApp(); the date is null, so
            // openTemperatureRecord falls back to the current time.
            Op.OpTeacherEnum.TEMP_MANAGE -> openTemperatureRecord(activity, op.showInApp(), null)
            else -> {
            }
        }
    }

    /**
     * Needs a fresh H5 token first, so the address is built only in the success callback; date may
     * be null and useInApp chooses between WebBrowserActivity and BrowserUtils.
     */
    fun openTemperatureRecord(activity: RxAppCompatActivity, useInApp: Boolean, date: Date?) {
        RxHttpUtils.createApi(TeacherApiService::class.java).getH5Token()
            .compose(Transformer.switchSchedulers(activity)).subscribe(object : ProgressDataObserver<H5TokenBean?>(activity) {
                override fun onSuccess(t: H5TokenBean?) {
                    // A missing response or a null token ends here and opens nothing.
                    val token = t?.token ?: return
                    val builder = StringBuilder()
                    // The address is the configured base under TESTKEY plus a fixed
                    // hash route. It carries the token, a fixed op_id of "36" (the same code
                    // routeMessage uses for this page), and the date formatted by TimeUtils with
                    // the given pattern.
                    builder
                        .append(ApiConfig.baseUrl)

                        .append("/web/ztxy/index.html#/xlt-app/temperature/record?token=")
                        .append(token)
                        .append("&op_id=").append("36")
                        .append("&date=")
                        .append(TimeUtils.date2String(date ?: Date(), "\"yyyy-MM-dd\""))
                    // useInApp true hands the address to WebBrowserActivity.start, while
                    // false passes it to BrowserUtils.openUrl.
                    if (useInApp) WebBrowserActivity.start(activity, builder.toString(), "", true) else BrowserUtils.openUrl(activity,
                        builder.toString())
                }

                override fun onError(errorCode: Int, message: String) {
                }
            })
    }
}
