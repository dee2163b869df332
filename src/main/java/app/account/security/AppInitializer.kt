/*
 * Runs the app's third-party SDK setup at most once per process, and only after the user has
 * consented to the privacy declaration. initWithPrivacyCheck calls doInit at once when consent is
 * already stored; otherwise it first shows the declaration dialog and continues only if the user
 * agrees. initIfAgreed is the silent variant, with no dialog and no callback. Both entry points
 * share the single `initialized` flag in doInit, which decides whether the SDK chain runs or only
 * the delayed callback fires.
 */
package app.account.security

import android.app.Application
import android.content.Context
import android.os.Handler
import app.init.CrashInit
import app.init.PushInit
import app.init.ShareInit
import com.easefun.polyvsdk.PolyvInit
import com.prinetra.kindergarten.common_work.sdk.ComponentConfig
import com.prinetra.kindergarten.common_work.sdk.HikvisionInit
import com.prinetra.kindergarten.common_work.sdk.UmengInit
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener


/**
 * 统一SDK初始化管理
 */
object AppInitializer {
    /**
     * Guards doInit so the SDK chain runs at most once; every later call only posts the success
     * callback.
     */
    private var initialized = false

    /**
     * 检查隐私同意后再初始化
     * 如果未同意，弹出权限声明对话框
     *
     * @param application Application 实例
     * @param callback 初始化完成回调
     * @param delay 初始化完成后的延迟时间
     * @param context 用于显示权限声明对话框的 Context
     */
    fun initWithPrivacyCheck(
        application: Application,
        callback: OnAdapterClickListener<Boolean>? = null,
        delay: Long = 1000L,
        context: Context
    ) {
        if (CommonUtil.isPrivacyAgreed()) {
            doInit(application, callback, delay)
        } else {
            // Declining reports false to the callback and stops there, so consent is not stored
            // and no SDK is initialized.
            PermissionTipDialog.showPermissionDeclare(context, object : OnAdapterClickListener<Boolean> {
                override fun onClick(isAgreed: Boolean) {
                    if (isAgreed) {
                        doInit(application, callback, delay)
                    } else {
                        callback?.onClick(false)
                    }
                }
            })
        }
    }

    /**
     * 仅当用户已同意隐私声明时立即初始化
     */
    fun initIfAgreed(application: Application) {
        if (CommonUtil.isPrivacyAgreed()) {
            doInit(application, null, 0)
        }
    }

    private fun doInit(application: Application, callback: OnAdapterClickListener<Boolean>? = null, delay: Long = 1000L) {
        if (initialized) {
            if (callback != null) {
                // A repeat call still reports true after the same delay, so callers get the same
                // callback timing whether or not the work actually ran.
                Handler().postDelayed({ callback.onClick(true) }, delay)
            }
            return
        }
        initialized = true

        // Consent is stored only on this one-time path, so both entry points record it exactly
        // when initialization really happens.
        CommonUtil.setPrivacyAgreed(true)

        HikvisionInit.init(application)

        ComponentConfig.configure()

        // 保利威SDK
        PolyvInit.init(application)

        CrashInit.initCrashReport(application)

        UmengInit.init(application)

        ShareInit.initShareSdk(application)

        // 完成后延迟回调
        PushInit.initPush(application) {
            if (callback != null) {
                Handler().postDelayed({ callback.onClick(true) }, delay)
            }
        }
    }
}
