/*
 * A FrameLayout whose content is clipped to rounded corners (8 dp).
 */
package com.prinetra.kindergarten.common_work.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

class CornerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        // Converted to pixels once, at construction; for example, 8 dp at density 2.0 gives a
        // radius of 16 px.
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The view's width and height are read each time the outline is built, so the
                // rounded rectangle follows the layout's size.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        // Without this, the outline only shapes the shadow; with it, the children are drawn
        // clipped to the rounded rectangle.
        clipToOutline = true
    }
}
