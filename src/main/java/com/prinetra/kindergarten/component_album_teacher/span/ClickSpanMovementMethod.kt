/*
 * Tracks a pressed HighlightSpan across one touch gesture. ACTION_DOWN records the time,
 * highlights the span under the finger and selects its range. Moving onto another span or off all
 * spans cancels the press. Any other action clears the state and passes the event to
 * LinkMovementMethod only if the press lasted under 500 ms. pressTime and activeSpan carry state
 * from the down event to later ones, so each gesture must start with ACTION_DOWN.
 */
package com.prinetra.kindergarten.component_album_teacher.span

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class ClickSpanMovementMethod : LinkMovementMethod() {

    private var pressTime = 0.toLong()
    private var activeSpan: HighlightSpan? = null

    /**
     * Turns view coordinates into layout coordinates by subtracting the total padding and adding
     * the scroll offset. It then takes the character offset on the touched line. The zero-width
     * getSpans query returns the spans that cover that offset, and the first one is used.
     */
    private fun findTouchedSpan(widget: TextView, buffer: Spannable, event: MotionEvent): HighlightSpan? {
        var x = event.x.toInt()
        var y = event.y.toInt()

        x -= widget.totalPaddingLeft
        y -= widget.totalPaddingTop

        x += widget.scrollX
        y += widget.scrollY

        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        val links = buffer.getSpans(off, off, HighlightSpan::class.java)

        return if (links.isNotEmpty()) links[0] else null
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis()
            activeSpan = findTouchedSpan(widget, buffer, event)
            if (activeSpan != null) {
                activeSpan!!.setHighlighted(true)
                Selection.setSelection(
                    buffer,
                    buffer.getSpanStart(activeSpan),
                    buffer.getSpanEnd(activeSpan)
                )

            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Moving within the same span keeps the press active.
            val touchedSpan = findTouchedSpan(widget, buffer, event)
            if (activeSpan != null && touchedSpan != activeSpan) {
                activeSpan!!.setHighlighted(false)
                activeSpan = null
                Selection.removeSelection(buffer)
            }
        } else {
            if (activeSpan != null) {
                activeSpan!!.setHighlighted(false)
                activeSpan = null
                Selection.removeSelection(buffer)
                // Only a short press counts as a click
                if (System.currentTimeMillis() - pressTime < 500) {
                    super.onTouchEvent(widget, buffer, event)
                }
            }
        }
        // Always true, so every touch event is consumed, even those outside any span.
        return true
    }
}
