/*
 * Callbacks for choosing between taking a photo and picking a local image.
 */
package com.prinetra.kindergarten.common_work.dialog

interface OnChoosePicTypePopupListener {
    fun onTakePic()
    fun onChooseLocal()
}
