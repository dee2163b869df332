/*
 * Reads a dimension resource of the app as whole pixels.
 */
package com.prinetra.kindergarten.common_work.util

import com.blankj.utilcode.util.Utils

object DimensionUtils {
    @JvmStatic
    fun getPixelSize(dimenRes: Int): Int = Utils.getApp().resources.getDimensionPixelSize(dimenRes)
}
