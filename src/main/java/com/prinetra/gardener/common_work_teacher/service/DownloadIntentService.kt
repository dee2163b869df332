/*
 * Downloads the app update that UpdatePrompt starts it for (extras download_url and
 * download_file) into <external storage>/<package>/downlaod/, going on from a partly downloaded
 * file (Range: bytes=N-) when the server answers with that part, else writing the package whole,
 * then hands the APK to the system installer.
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
        var from = if (file.exists()) file.length() else 0L
        var response = AuthUploadHelper.createAuthApi().downloadFile("bytes=$from-", url).blockingSingle()
        if (response.code() == 416) {
            // The file already holds as many bytes as the package or more (done before, or stale):
            // the package is fetched whole
            from = 0L
            response = AuthUploadHelper.createAuthApi().downloadFile("bytes=0-", url).blockingSingle()
        }
        // Only a 206 (the part asked for) goes on from the file's end; a 200 is the whole package
        // (the server ignored the range) and replaces the file
        FileOutputStream(file, from > 0 && response.code() == 206).use { out -> response.body()!!.byteStream().use { it.copyTo(out) } }
        startActivity(Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
