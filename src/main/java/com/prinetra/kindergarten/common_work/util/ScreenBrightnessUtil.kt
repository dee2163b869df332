/*
 * Overrides a window's brightness relative to the current system setting, or hands control back to
 * the system. setWindowBrightness reads the system brightness and the device maximum through the
 * two private helpers. It then builds a fraction from them and writes it into the window's layout
 * parameters.
 */
package com.prinetra.kindergarten.common_work.util

import android.annotation.SuppressLint
import android.content.res.Resources
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.Utils

class ScreenBrightnessUtil {
    companion object {
        /**
         * 获取系统亮度
         */
        private fun getSystemBrightness(): Int {
            // Stays 0 when the setting is missing, which makes the computed window brightness 0.
            var systemBrightness = 0
            try {
                systemBrightness = Settings.System.getInt(Utils.getApp().contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
            return systemBrightness
        }

        /**
         * Reads the maximum brightness from the system resource config_screenBrightnessSettingMaximum.
         */
        private fun getMaxBrightness(): Int {
            var maxBrightness = 255
            try {
                val sysResources = Resources.getSystem()
                @SuppressLint("DiscouragedApi") val screenBrightnessResId =
                    sysResources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")

                // If resource not found, fall back to hardcoded default of 255
                maxBrightness = if (screenBrightnessResId != 0) {
                    sysResources.getInteger(screenBrightnessResId)
                } else {
                    255
                }
            } catch (e: Exception) {
                // ignore the fact that max brightness couldn't be detected, assume device's max brightness is 255
            }
            return maxBrightness
        }

        fun setWindowBrightness(window: Window, brightenScreen: Boolean) {
            val layoutParams = window.attributes
            val systemBrightness = getSystemBrightness()
            val maxBrightness = getMaxBrightness()
            if (brightenScreen) {
                // Uses half the system level as a fraction of the maximum. For example, system 200
                // with max 255 gives 200 × 0.5 / 255 ≈ 0.39. While system ≤ max, the result never
                // goes above 0.5.
                val brightness = systemBrightness * 0.5f / maxBrightness
                layoutParams.screenBrightness = brightness
            } else {
                // Removes any override, so the window follows the system brightness again.
                layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }
            // Assigning the attributes back is what applies the change to the window.
            window.attributes = layoutParams
        }
    }
}
