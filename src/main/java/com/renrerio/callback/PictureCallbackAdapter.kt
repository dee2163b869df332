/*
 * Adapts a Kotlin lambda to the legacy Camera.PictureCallback and forwards the captured image
 * bytes and the camera unchanged.
 */
package com.renrerio.callback

import android.hardware.Camera

/**
 * @param callback 参数列表：picture:图片数据-camera:相机对象
 */
internal class PictureCallbackAdapter(private val callback: (ByteArray, Camera) -> Unit) : Camera.PictureCallback {
    override fun onPictureTaken(picture: ByteArray, camera: Camera) {
        callback.invoke(picture, camera)
    }
}
