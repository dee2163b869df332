/*
 * Downloads the app update that UpdatePrompt starts it for (extras download_url and
 * download_file) into <external storage>/<package>/downlaod/, going on from a partly downloaded
 * file (Range: bytes=N-), then hands the APK to the system installer.
 */
package com.prinetra.gardener.common_work_teacher.service

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import app.config.AppConstants
import app.config2.AuthUploadHelper
import java.io.File
import java.io.FileOutputStream

class DownloadIntentService : IntentService("DownloadIntentService") {
    override fun onHandleIntent(intent: Intent?) {
        val url = intent?.getStringExtra(AppConstants.DOWNLOAD_URL_KEY) ?: return
        val name = intent.getStringExtra(AppConstants.DOWNLOAD_FILE_KEY) ?: return
        val file = File(AppConstants.sdcardPackageDir + AppConstants.DOWNLOAD_DIR + name)
        file.parentFile?.mkdirs()
        val from = if (file.exists()) file.length() else 0L
        val body = AuthUploadHelper.createAuthApi().downloadFile("bytes=$from-", url).blockingSingle()
        FileOutputStream(file, from > 0).use { out -> body.byteStream().use { it.copyTo(out) } }
        startActivity(Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
