/*
 * Reports a download's integer progress, then completion, or an error whose message may be null.
 */
package com.prinetra.kindergarten.common_work.interfaces

interface DownloadCallBack {
    fun onProgress(progress: Int)
    fun onCompleted()
    fun onError(msg: String?)
}
