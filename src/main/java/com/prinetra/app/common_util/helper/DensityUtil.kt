/*
 * Turns dp values into pixels with the display density of the given context, or of the system
 * when no context is given. DensityUtils holds the same conversion under the names its callers use.
 */
package com.prinetra.app.common_util.helper

import android.content.Context
import android.content.res.Resources

object DensityUtil {

    @JvmStatic
    fun dp2px(dp: Float): Int = dp2px(null, dp)

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return (dp * metrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun toPx(context: Context?, dp: Float): Int = dp2px(context, dp)

    object DensityUtils {

        @JvmStatic
        fun dp(dp: Float): Int = DensityUtil.dp2px(null, dp)

        @JvmStatic
        fun dp2px(dp: Float): Int = DensityUtil.dp2px(null, dp)

        @JvmStatic
        fun dp2px(context: Context?, dp: Float): Int = DensityUtil.dp2px(context, dp)

        @JvmStatic
        fun dpToPx(dp: Float): Int = DensityUtil.dp2px(null, dp)

        @JvmStatic
        fun dpToPx(context: Context?, dp: Float): Int = DensityUtil.dp2px(context, dp)

        @JvmStatic
        fun dpToPx(context: Context?, dp: Int): Int = DensityUtil.dp2px(context, dp.toFloat())

        @JvmStatic
        fun dip2px(context: Context?, dp: Float): Int = DensityUtil.dp2px(context, dp)
    }
}
