/*
 * Reads one frame from the video at the given path or URL, with no extra request headers, and
 * returns it as a bitmap; with no frame available it throws, which fails the Rx chain that maps through it.
 */
package com.prinetra.app.library_im.talking

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import io.reactivex.functions.Function

object VideoFrameLoader : Function<String, Bitmap> {
    override fun apply(t: String): Bitmap {
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(t, mapOf())
            return media.frameAtTime!!
        } finally {
            media.release()
        }
    }
}
