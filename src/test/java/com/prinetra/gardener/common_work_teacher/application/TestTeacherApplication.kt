/*
 * The app as the tests and the start command run it (Robolectric picks a Test<Application> class
 * of the manifest's Application by itself): before the app starts, its base-URL settings (ApiConfig,
 * the domain preference of DialogModifyDomain) are pointed at the backend stand-in named by the
 * system property backend.url.
 */
package com.prinetra.gardener.common_work_teacher.application

import app.config2.ApiConfig
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.prinetra.kindergarten.common_work.dialog.DialogModifyDomain

class TestTeacherApplication : TeacherApplication() {
    override fun onCreate() {
        Utils.init(this)
        System.getProperty("backend.url")?.let { url ->
            ApiConfig.appDomain = url
            ApiConfig.currentDomain = url
            ApiConfig.baseUrl = url
            ApiConfig.mediaBaseUrl = "$url/"
            ApiConfig.apiBaseUrl = "$url/"
            ApiConfig.webBaseUrl = "$url/"
            ApiConfig.initDefaults()
            SPUtils.getInstance(DialogModifyDomain.TEST_DOMAIN).put(DialogModifyDomain.CURR_DOMAINS, url)
        }
        super.onCreate()
    }
}
