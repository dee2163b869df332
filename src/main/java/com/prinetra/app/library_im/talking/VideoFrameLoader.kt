/*
 * Reads one frame from the video at the given path or URL, with no extra request headers, and
 * returns it as a bitmap, or null when none is available.
 */
package com.prinetra.app.library_im.talking

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import io.reactivex.functions.Function

object VideoFrameLoader : Function<String, Bitmap?> {
    override fun apply(t: String): Bitmap? {
        val media = MediaMetadataRetriever()
        media.setDataSource(t, mapOf())
        return media.frameAtTime
    }
}
