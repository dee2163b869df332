/*
 * The upload bar of the album publish screen: a horizontal ProgressBar that also draws a short
 * status text (e.g. "同步中") over its centre.
 */
package com.prinetra.kindergarten.component_album_teacher.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

class TextProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private var text: CharSequence = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setText(text: CharSequence) {
        this.text = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawText(text.toString(), width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint)
    }
}
