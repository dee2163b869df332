/*
 * Finds and waits on camera2 devices through CameraManager. findCameraId scans the device list for
 * a camera whose lens faces the requested direction. awaitCameraAvailable registers a one-shot
 * availability callback that runs the given function once that camera id is reported free, on the
 * supplied handler's thread.
 */
@file:JvmName("CameraManagerUtils")

package com.renrerio.camera2.util

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Handler
import androidx.annotation.RequiresApi
import com.renrerio.type.LensFacing

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun findCameraId(manager: CameraManager, lensFacing: LensFacing): String? {
    // The when is exhaustive over LensFacing, so adding a new facing value forces a matching
    // camera2 constant here.
    val facing = when (lensFacing) {
        LensFacing.BACK -> CameraCharacteristics.LENS_FACING_BACK
        LensFacing.FRONT -> CameraCharacteristics.LENS_FACING_FRONT
    }
    // Returns the first matching id in the manager's list order. If no camera faces that way, the
    // function returns null.
    for (id in manager.cameraIdList) {
        val others = manager.getCameraCharacteristics(id)
        val lensFacing = others[CameraCharacteristics.LENS_FACING]
        if (lensFacing != null && lensFacing == facing) {
            return id
        }
    }
    return null
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun awaitCameraAvailable(
        manager: CameraManager,
        cameraId: String,
        handler: Handler,
        callback: () -> Unit
) {
    // The manager also reports cameras that are already available once the callback is registered,
    // so an idle camera triggers the callback almost at once.
    manager.registerAvailabilityCallback(object : CameraManager.AvailabilityCallback() {

        override fun onCameraAvailable(id: String) {
            if (id == cameraId) {
                // Unregistering before invoking the callback ensures it runs at most once. Later
                // availability changes for the same id are ignored.
                manager.unregisterAvailabilityCallback(this)
                callback()
            }
        }

        override fun onCameraUnavailable(id: String) {

            if (id == cameraId) {

            }

        }

    }, handler)
}
