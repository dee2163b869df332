/*
 * Reads a camera2 device's capabilities from its CameraCharacteristics and turns them into the
 * library's own types: flash modes, JPEG and preview output sizes, and sensor rotation. Each
 * function reads one characteristic key. A missing stream map or orientation becomes an empty
 * array or 0, so callers get a usable value instead of null.
 */
@file:JvmName("CharacteristicsUtils")

package com.renrerio.camera2.util

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.view.SurfaceHolder
import androidx.annotation.RequiresApi
import com.renrerio.type.CameraSize
import com.renrerio.type.FlashMode

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun getFlashModes(characteristics: CameraCharacteristics): Array<FlashMode> {
    val flashSupported = characteristics[CameraCharacteristics.FLASH_INFO_AVAILABLE]
    // Any flash unit exposes all four modes, OFF, ON, AUTO and TORCH. A camera without flash gets
    // an empty array, so callers can read emptiness as having no flash control.
    return if (flashSupported) {
        arrayOf(
                FlashMode.OFF,
                FlashMode.ON,
                FlashMode.AUTO,
                FlashMode.TORCH
        )
    } else {
        arrayOf()
    }
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun getJpegSizes(characteristics: CameraCharacteristics)
        : Array<CameraSize> {
    // If the device reports no stream configuration map or no JPEG sizes, the safe calls fall
    // through to an empty array.
    return characteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]
            ?.getOutputSizes(ImageFormat.JPEG)
            ?.map { CameraSize(it.width, it.height) }
            ?.toTypedArray() ?: arrayOf()
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun getSurfaceSizes(characteristics: CameraCharacteristics): Array<CameraSize> {
    // These are the sizes a SurfaceHolder target can take, which makes them the candidates for a
    // preview surface rather than for still capture.
    return characteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]
            ?.getOutputSizes(SurfaceHolder::class.java)
            ?.map { CameraSize(it.width, it.height) }
            ?.toTypedArray() ?: arrayOf()
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun getSensorOrientation(characteristics: CameraCharacteristics): Int {
    // The value is the clockwise rotation in degrees that upright output needs. When the key is
    // absent, 0 is returned, as if no rotation were needed.
    return characteristics[CameraCharacteristics.SENSOR_ORIENTATION]
            ?: 0
}
