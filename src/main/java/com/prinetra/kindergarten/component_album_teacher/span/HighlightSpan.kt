/*
 * The span over a name in album praise and reply texts: drawn in the theme colour without
 * underline, with a light background while ClickSpanMovementMethod reports it pressed. A tap on
 * it does nothing beyond that feedback.
 */
package com.prinetra.kindergarten.component_album_teacher.span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.prinetra.kindergarten.component_album_teacher.R

class HighlightSpan(context: Context, val name: String) : ClickableSpan() {

    private val textColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private val pressedColor = ContextCompat.getColor(context, R.color.color_F5F6F5)
    private var highlighted = false

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = false
        ds.bgColor = if (highlighted) pressedColor else 0
    }

    override fun onClick(widget: View) {
    }
}
