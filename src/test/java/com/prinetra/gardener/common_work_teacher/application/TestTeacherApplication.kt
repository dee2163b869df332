/*
 * The app as the tests and the start command run it (Robolectric picks a Test<Application> class
 * of the manifest's Application by itself): before the app starts, its base-URL settings (ApiConfig,
 * the domain preference of DialogModifyDomain) are pointed at the backend stand-in named by the
 * system property backend.url, and the device's media store is the stand-in holding the pictures
 * named by media.pictures.
 */
package com.prinetra.gardener.common_work_teacher.application

import android.provider.MediaStore
import app.config2.ApiConfig
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.prinetra.kindergarten.common_work.dialog.DialogModifyDomain
import media.MediaStoreProvider
import org.robolectric.Robolectric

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
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        super.onCreate()
    }
}
