/*
 * Colours the shadow of a CardView. The elevation shadow takes a colour from Android 9 (API 28)
 * on: the spot shadow gets the start colour and the ambient shadow the end colour. init records
 * once whether the platform can colour shadows; below API 28 the calls leave the default shadow.
 */
package com.prinetra.kindergarten.common_work.util

import android.os.Build
import androidx.cardview.widget.CardView

object CardViewStyler {
    private var coloredShadows = false

    @JvmStatic
    fun init() {
        coloredShadows = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    @JvmStatic
    fun setCardShadowColor(cardView: CardView, startColor: Int, endColor: Int) {
        if (coloredShadows && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cardView.outlineSpotShadowColor = startColor
            cardView.outlineAmbientShadowColor = endColor
        }
    }

    @JvmStatic
    fun applyShadow(cardView: CardView, startColor: Int, endColor: Int) = setCardShadowColor(cardView, startColor, endColor)
}
