/*
 * Uploads a local file while a progress dialog is shown, and reports the resulting video id to the
 * caller. The title taken from the file name is used as both the title and the description of the
 * upload info, and the uploader is obtained from the manager with these values. The listener is
 * attached before start, so the success or fail callback is not missed. Each callback closes the
 * dialog and calls onResult on the main thread, and a failed upload reports an empty string.
 */
package com.easefun.polyvsdk.util

import android.content.Context
import com.easefun.polyvsdk.bean.PolyvUploadInfo
import com.easefun.polyvsdk.interfaces.ResultCall
import com.easefun.polyvsdk.upload.PolyvUploader
import com.easefun.polyvsdk.upload.PolyvUploaderManager
import com.pridavio.common_http.interceptor.DefaultProgressDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * 文件发布工具类
 */
object PolyvPublishFile {
    
    fun publishFile(
            context: Context,
            path: String,
            resultCall: ResultCall<String>
    ) {
        val progressDialog = DefaultProgressDialog(context)

        val file = File(path)
        // Only the last extension is dropped, e.g. clip.v2.mp4 gives clip.v2.
        val title = file.name.substringBeforeLast(".")
        val polyvUploadInfo = PolyvUploadInfo(title, title, file.length(), path)
        val polyvUploader = PolyvUploaderManager.getPolyvUploader(polyvUploadInfo.filepath, polyvUploadInfo.title, polyvUploadInfo.desc)
        polyvUploader.setUploadListener(object : PolyvUploader.UploadListener {

            override fun upCount(count: Long, total: Long) {

            }

            override fun success(totalTime: Long, resultVid: String) {
                // 在主线程关闭进度框并回传 vid
                Observable.just("").map {
                    progressDialog.dismiss()
                    resultCall.onResult(resultVid)
                    ""
                }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
            }
            

            override fun fail(category: Int) {
                // 上传失败时回传空字符串
                Observable.just("").map {
                    progressDialog.dismiss()
                    resultCall.onResult("")
                    ""
                }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
            }
        })

        PolyvUploaderManager.stopAll()
        polyvUploader.start()
        progressDialog.show()
    }

}
