/*
 * Serves as the app-wide Application base and keeps two activity registries in step with the
 * lifecycle: activityList holds activities from creation until destruction, and startedActivities
 * holds those between start and stop. onCreate publishes the static application reference and
 * creates activityList before registering the callbacks that fill it, then sets up logging,
 * AutoSize units, the HTTP check-tip hook and, conditionally, a connectivity receiver.
 * getTopActivity, exit and removeAllActivity all read activityList. NetworkReceiver refetches the
 * client IP on each connectivity change and stores it in CommonIpBean.currIp.
 */
package com.prinetra.kindergarten.common_work.application

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.multidex.MultiDex
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.Utils
import com.prinetra.kindergarten.common_work.bean.CommonIpBean
import com.prinetra.kindergarten.common_work.network.CommonApi
import com.prinetra.kindergarten.common_work.ui.activity.CommonCheckTipActivity
import com.prinetra.kindergarten.common_work.util.CardViewStyler
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.util.EyeProtectTimer
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.init.OkHttpMsg
import com.pridavio.common_http.interfaces.TipDialogCall
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.annotation_bean.AppInitRegister
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

abstract class BaseApplication : Application() {

    /**
     * Kept in creation order, so the last element is the most recently created activity that is
     * still alive; it is lateinit and must be created in onCreate before any callback touches it.
     */
    private lateinit var activityList: ArrayList<Activity>
    /**
     * An activity is added on each onStart and removed on onStop, so an empty list means no page
     * is currently started.
     */
    private val startedActivities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activityList.add(activity)
    }

    private fun registerNetworkReceiver() {
        // The connectivity receiver is registered only in the main process (ProcessUtils.isMainProcess()); otherwise the
        // stored IP is never refreshed by network changes.
        if (ProcessUtils.isMainProcess()) {
            registerReceiver(NetworkReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    private fun configureAutoSize() {
        // With font scale excluded, the system font-size setting does not change adapted sizes,
        // and only pt subunits are converted, leaving dp and sp untouched.
        AutoSizeConfig.getInstance().setExcludeFontScale(true)
        AutoSizeConfig.getInstance()
            .getUnitsManager()
            .setSupportSP(false)
            .setSupportDP(false)
            .setSupportSubunits(Subunits.PT)
    }

    private fun configureLogs() {
        Utils.init(this)
        LogUtils.getConfig().setGlobalTag("DWM")
        LogUtils.getConfig().setLogSwitch(false)
        LogUtils.getConfig().setConsoleSwitch(false)
    }

    private fun registerActivityCallbacks() {
        val callback: ActivityLifecycleCallbacks = object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The contains check keeps an activity from being listed twice if addActivity was
                // already called for it.
                if (!activityList.contains(activity)) {
                    addActivity(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                startedActivities.add(activity)
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                startedActivities.remove(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (activityList.contains(activity)) {
                    removeActivity(activity)
                }
            }
        }
        registerActivityLifecycleCallbacks(callback)
    }

    private fun setupTipDialog() {
        OkHttpMsg.setTipDialogCall(object : TipDialogCall {
            override fun showCheckTip(message: String) {
                // Any check tip raised by the HTTP layer opens CommonCheckTipActivity from the
                // application context with the given message.
                CommonCheckTipActivity.launch(this@BaseApplication, message)
            }
        })
    }

    /**
     * With asyn true, each finish is posted to that activity's decor view and runs on a later pass
     * of the message loop; otherwise activities are finished immediately in creation order.
     */
    fun exit(asyn: Boolean = false) {
        for (activity in activityList) {
            if (asyn) {
                activity.window.decorView.postDelayed(FinishActivityTask(activity), 0)
            } else {
                activity.finish()
            }
        }
    }

    /**
     * 获取当前最前端的Activity
     */
    fun getTopActivity(): Activity? {
        // Returns the newest still-alive activity, which is treated as the top one; null when none
        // has been created or all were destroyed.
        return if (activityList.size != 0) {
            activityList[activityList.size - 1]
        } else {
            null
        }
    }

    /**
     * 判断是否有处在开始状态的页面
     */
    fun haveStartActivity(): Boolean {
        return !startedActivities.isEmpty()
    }

    private class FinishActivityTask internal constructor(private val activity: Activity) : Runnable {
        override fun run() {
            activity.finish()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so every initialization step below, and anything it calls, can already
        // reach the application through the companion.
        application = this
        // Must exist before registerActivityCallbacks, because the callbacks read and write this
        // list.
        activityList = ArrayList()
        MultiDex.install(this)
        registerActivityCallbacks()
        configureLogs()
        configureAutoSize()
        CardViewStyler.init()
        AppInitRegister.register(this)
        EyeProtectTimer.instance.start()
        setupTipDialog()
        registerNetworkReceiver()
    }

    fun removeActivity(activity: Activity) {
        activityList.remove(activity)
    }

    fun removeAllActivity() {
        for (activity in activityList) {
            activity.finish()
        }
    }

    class NetworkReceiver : BroadcastReceiver() {
        private class NetworkIpObserver(private val context: Context, context1: Context) :
            ProgressDataObserver<CommonIpBean>(context1) {
            private fun saveCurrentIp(currIp: String) {
                CommonIpBean.currIp = currIp
            }

            /**
             * A null bean leaves the previously stored IP unchanged.
             */
            override fun onSuccess(bean: CommonIpBean?) {
                if (bean != null) {
                    saveCurrentIp(bean.ip)
                }
            }

            override fun onError(code: Int, message: String) {
                // On any request error the device's local address from CommonUtil is stored
                // instead.
                saveCurrentIp(CommonUtil.getLocalIpAddress())
            }
        }

        // 网络变化时重新获取当前IP
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.getAction()
            // A null action never equals the constant here, so such broadcasts are ignored.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION, ignoreCase = true)) {
                // The IP request is subscribed on the Schedulers.io() scheduler and its result is
                // delivered on the main thread to NetworkIpObserver.
                RxHttpUtils.createApi(CommonApi::class.java)
                    .getClientIp()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(NetworkIpObserver(context, context))
            }
        }
    }

    companion object {
        lateinit var application: BaseApplication

        /**
         * Reading this before onCreate has run throws, because application is lateinit.
         */
        @Synchronized
        fun getApplicationSync(): BaseApplication {
            return application
        }

        @JvmStatic
        fun getInstance(): BaseApplication = application

        @JvmStatic
        fun getContext(): Context = application
    }
}
