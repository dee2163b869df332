/*
 * Moves a view to a place within its parent, and optionally resizes it: changeViewAndAnim sets
 * the width and height (size = [width, height], or null to keep them) and slides the view from
 * startPos (or from where it stands, when null) to (x, y).
 */
package com.prinetra.kindergarten.common_work.widget

import android.view.View

class ViewWrapper(private val view: View) {

    fun changeViewAndAnim(startPos: IntArray?, size: IntArray?, x: Int, y: Int) {
        if (size != null) {
            val params = view.layoutParams
            params.width = size[0]
            params.height = size[1]
            view.layoutParams = params
        }
        if (startPos != null) {
            view.x = startPos[0].toFloat()
            view.y = startPos[1].toFloat()
        }
        view.animate().x(x.toFloat()).y(y.toFloat()).setDuration(300).start()
    }
}
