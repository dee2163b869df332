/*
 * Adapts a no-argument lambda to Camera.ShutterCallback and invokes it on each shutter event.
 */
package com.renrerio.callback

import android.hardware.Camera

internal class ShutterCallbackAdapter(private val callback: () -> Unit) : Camera.ShutterCallback {
    override fun onShutter() {
        callback.invoke()
    }
}
