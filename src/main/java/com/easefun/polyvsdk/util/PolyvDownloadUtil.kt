/*
 * Offers three ways to save a video. downLoad_file and downLoad_http start an AsyncTask that
 * copies a local file or a URL stream into the SDK download directory and then adds the copy to
 * the album. downLoad_vid loads the video's metadata, asks the user for a bitrate in a dialog and
 * starts the SDK downloader. Its listener later finds the finished mp4 files and adds them to the
 * album. Both nested classes hold the context only through a WeakReference, and every step checks
 * it before using it.
 */
package com.easefun.polyvsdk.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.text.TextUtils
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.easefun.polyvsdk.PolyvBitRate
import com.easefun.polyvsdk.PolyvDownloaderErrorReason
import com.easefun.polyvsdk.PolyvDownloaderManager
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.Video
import com.easefun.polyvsdk.bean.PolyvDownloadInfo
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener
import com.easefun.polyvsdk.fragment.VideoPlayFragment
import com.easefun.polyvsdk.vo.PolyvVideoVO
import com.easefun.polyvsdk.vo.listener.PolyvVideoVOLoadedListener
import com.prinetra.app.common_util.helper.AlbumHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.URL

object PolyvDownloadUtil {

    /**
     * 下载本地文件流
     */
    fun downLoad_file(context: Context, fileUrl: String) {
        // With the FILE source type, doInBackground opens the argument as a local path through
        // FileInputStream.
        DownLoadStream(VideoPlayFragment.SourceType.FILE, context).execute(fileUrl)
    }


    /**
     * 下载直链流
     */
    fun downLoad_http(context: Context, fileUrl: String) {
        // With the HTTP source type, doInBackground opens the argument as a URL connection.
        DownLoadStream(VideoPlayFragment.SourceType.HTTP, context).execute(fileUrl)
    }

    /**
     * 下载保利威视频
     *
     * @param context 上下文对象
     * @param vid     需要下载的视频的id
     */
    fun downLoad_vid(context: Context, vid: String) {
        // If no video comes back, nothing happens: the dialog is never built and no download
        // starts.
        PolyvVideoVO.loadVideo(vid, object : PolyvVideoVOLoadedListener {
            override fun onloaded(video: Video?) {
                if (video == null) {
                    return
                }
                // The row names come from the video's definition count, so the list length follows
                // what this video offers.
                val bitRateNameArray: Array<String> = PolyvBitRate.getBitRateNameArray(video.getDfNum())
                val builder = AlertDialog.Builder(context)
                    .setTitle("请选择下载码率")
                    .setSingleChoiceItems(
                        bitRateNameArray, 0
                    ) { di, i ->
                        val bitrate: Int = i + 1
                        // The bitrate is the chosen row plus one, so the first row (i = 0)
                        // requests bitrate 1. That same value picks the file size and the
                        // downloader.
                        val downloadInfo = PolyvDownloadInfo(
                            vid,
                            video.getDuration(),
                            video.getFileSizeMatchVideoType(bitrate),
                            bitrate,
                            "video_" + System.currentTimeMillis()
                        )
                        downloadInfo.toString()
                        // The downloader is looked up by vid and bitrate, so each bitrate of the
                        // same video gets its own downloader.
                        val polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(
                            vid,
                            bitrate
                        )
                        // The listener gets downloadInfo so that its success handler knows which
                        // vid to look for in the download directory.
                        polyvDownloader.setPolyvDownloadProressListener(
                            MyDownloadListener(
                                context,
                                downloadInfo
                            )
                        )
                        polyvDownloader.start(context)
                        ToastUtils.showShort("开始下载")
                        // Dismissing right after the start means one tap starts one download per
                        // dialog.
                        di.dismiss()
                    }

                // 仅在Activity的窗口已附加时弹出对话框
                if (context is Activity && !context.window.decorView.windowToken.let { it == null } )
                    // A context that is not an Activity, or has no attached window, gets no dialog
                    // and therefore no download.
                    builder.show().let { it ->
                        // 允许触摸dialog之外的地方取消dialog
                        it.setCanceledOnTouchOutside(true)
                    }
            }
        })
    }

    /*
    *  下载直链视频
    * */
    @SuppressLint("StaticFieldLeak")
    private class DownLoadStream(
        //数据源类型
        val sourceType: VideoPlayFragment.SourceType,
        context: Context
    ) : AsyncTask<String?, Int?, String>() {
        /**
         * Holding the context weakly lets the Activity be collected while the copy is still
         * running.
         */
        private val contextWeakReference: WeakReference<Context>

        /**
         * 执行之前
         */
        override fun onPreExecute() {
            super.onPreExecute()
            ToastUtils.showShort("开始下载")
        }

        /**
         * 执行异步任务
         *
         * @param params 参数列表
         * @return 下载的文件路径
         */
        override fun doInBackground(vararg params: String?): String {
            // If the context is already gone, no copy is made and the empty result tells
            // onPostExecute to skip the album step.
            if (contextWeakReference.get() != null) {
                try {
                //视频文件的路径
                val url = params[0]
                // The extension is taken from the last dot onward, so "a/b.mp4" yields ".mp4" for
                // the new file name.
                val index = url!!.lastIndexOf(".")
                val inputStream: InputStream
                // Only HTTP opens a network connection; every other source type is treated as a
                // local file path.
                if (sourceType == VideoPlayFragment.SourceType.HTTP) {
                    //建立连接
                    val connection = URL(url).openConnection()
                    inputStream = connection.getInputStream()
                } else {
                    //本地视频文件
                    inputStream = FileInputStream(url)
                }
                var videoFile : File? = null
                var outputStream : OutputStream? = null
                try {
                // 保存到保利威下载目录下，文件名为“video_时间戳”加原文件后缀
                val downloadDir = PolyvSDKClient.getInstance().downloadDir!!
                // The download directory is created if it is missing, so the FileOutputStream
                // below has a parent directory.
                downloadDir.mkdirs()
                // The new file is named "video_" plus the current milliseconds plus the source's
                // extension, so two saves rarely share a name.
                videoFile = File(downloadDir, "video_" + System.currentTimeMillis() + (if (index > url.lastIndexOf('/')) url.substring(index) else ""))
                outputStream = FileOutputStream(videoFile)

                //定义一个字节数组用来保存视频源的每一段
                val b = ByteArray(1024)

                // Reading stops when read returns -1. Each read can fill less than 1024 bytes, so
                // only len bytes are written.
                while (true) {
                    val len = inputStream.read(b, 0, b.size)
                    if (len == -1) break
                    outputStream.write(b, 0, len)
                }
                outputStream.close()
                inputStream.close()
                //返回视频保存路径
                return videoFile.absolutePath
                } finally {
                    outputStream?.close()
                    inputStream.close()
                }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }

            }
            // An empty path marks a skipped copy.
            return ""
        }

        /**
         * 执行完毕
         *
         * @param s 结果
         */
        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            // An empty or null result means nothing was saved, so both the message and the album
            // step are skipped.
            if (!TextUtils.isEmpty(s)) {
                ToastUtils.showShort("视频保存成功至(手机相册->Xtl-video)")
                if (contextWeakReference.get() != null) {
                    AlbumHelper.addToAlbum(contextWeakReference.get()!!, s!!)
                }
            }
        }

        init {
            // Only a weak reference is kept, so the task never keeps the context alive.
            contextWeakReference = WeakReference(context)
        }
    }

    /**
     * 下载监听
     */
    private class MyDownloadListener(
        context: Context,
        private val downloadInfo: PolyvDownloadInfo
    ) : IPolyvDownloaderProgressListener {
        /**
         * Holds the last total size the downloader reported.
         */
        private var total: Long = 0
        private val contextWeakReference: WeakReference<Context>
        /**
         * Progress only updates the stored total; no UI is driven from here.
         */
        override fun onDownload(current: Long, total: Long) {
            this.total = total
        }

        override fun onDownloadSuccess() {
            if (total == 0L) {
                total = 1
            }
            // If the context is gone, the success is ignored and no file is moved or added to the
            // album.
            if (contextWeakReference.get() != null) {
                ToastUtils.showShort("视频保存成功至(手机相册->Xtl)")
                val downloadDir = PolyvSDKClient.getInstance().downloadDir!!

                // The album directory is "Xtl" at the root of external storage. It is created
                // before any renamed file is moved into it.
                val albumPath = (Environment.getExternalStorageDirectory().absolutePath) + "/Xtl"
                val albumFile = File(albumPath)
                albumFile.mkdirs()
                //查找保利威下载文件夹,所有包含视频id的文件
                val videoPaths = downloadDir.listFiles()
                var vid = downloadInfo.vid

                //只取下划线之前的字符串,便于查找
                try {
                    // Example: "abc_2" becomes "abc". A vid without an underscore stays unchanged,
                    // and the catch keeps a failed split from stopping the scan.
                    val vids = vid.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    vid = vids[0]
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //保存所有包含视频vid的文件
                for (videoFile in videoPaths!!) {
                    //文件存在并且名称包含当前视频vid
                    try {
                        // Every file in the download directory whose name contains the prefix is
                        // processed, not only the file from this download.
                        if (videoFile.isFile() && videoFile.getName().contains(vid)) {
                            //文件为mp4
                            if (videoFile.getName().endsWith("mp4")) {
                                var realFile = videoFile
                                //文件名没有后缀时,补上后缀并移到相册目录
                                if (!videoFile.getName().endsWith(".mp4")) {
                                    // The last three characters are dropped and ".mp4" is
                                    // appended, so "abcmp4" becomes "abc.mp4". Only these renamed
                                    // files move into the album directory; files already ending in
                                    // ".mp4" are added from where they are.
                                    val videoName = videoFile.getName().substring(0, videoFile.getName().length - 3) + ".mp4"
                                    val thisDowVideo = File(albumFile, videoName)
                                    videoFile.renameTo(thisDowVideo)
                                    realFile = thisDowVideo
                                }

                                //保存视频到手机相册
                                AlbumHelper.addToAlbum(contextWeakReference.get()!!, realFile.absolutePath)
                            }
                        }
                    } catch (e: Exception) {
                        // A failure on one file is logged, and the loop goes on with the rest.
                        e.printStackTrace()
                    }
                }
            }
        }

        override fun onDownloadFail(errorReason: PolyvDownloaderErrorReason) {
            // The error type is mapped to a readable message, which is shown only while the
            // context still exists.
            val errorMsg = PolyvErrorMessageUtils.getDownloaderErrorMessage(errorReason.type)
            if (contextWeakReference.get() != null) {
                Toast.makeText(contextWeakReference.get(), errorMsg, Toast.LENGTH_LONG).show()
            }
        }

        init {
            // The listener holds the context weakly, like the copy task, so a long download does
            // not keep the Activity alive.
            contextWeakReference = WeakReference(context)
        }
    }
}
