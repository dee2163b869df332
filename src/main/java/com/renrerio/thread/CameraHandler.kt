/*
 * Creates a Handler bound to its own newly started HandlerThread, so each create call produces a
 * separate camera thread.
 */
package com.renrerio.thread

import android.os.Handler
import android.os.HandlerThread

class CameraHandler private constructor(looper: HandlerThread) : Handler(looper.looper) {

    init {
        // Uncaught errors on the camera thread are passed to the default handler
        looper.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e ->
            Thread.getDefaultUncaughtExceptionHandler()?.uncaughtException(t, e)
        }
    }

    companion object {
        fun create(): CameraHandler {
            val thread = HandlerThread("CameraHandler@${System.currentTimeMillis()}")
            // The thread must be started first, because getLooper returns null for a thread that
            // has not been started.
            thread.start()
            return CameraHandler(thread)
        }
    }
}
