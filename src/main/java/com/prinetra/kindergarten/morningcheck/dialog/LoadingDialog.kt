/*
 * Builds an alert dialog whose only content is a SpinKit spinner in the given style, tinted with
 * the app's primary color. After the content is set, it walks up the view parents to the topmost
 * one and paints it light gray. It then makes the window half transparent with half dimming and
 * gives the decor view a transparent background.
 */
package com.prinetra.kindergarten.morningcheck.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewParent
import androidx.core.content.ContextCompat
import com.github.ybq.android.spinkit.SpinKitView
import com.github.ybq.android.spinkit.SpriteFactory
import com.github.ybq.android.spinkit.Style
import com.prinetra.kindergarten.morningcheck.R

class LoadingDialog(context: Context, var style: Style) :
    AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val kv = SpinKitView(context)
        val sprite = SpriteFactory.create(style)
        kv.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        kv.indeterminateDrawable = sprite
        setContentView(kv)

        // Tint the outermost parent of the content view
        val viewParent = kv.parent
        var parent: ViewParent? = viewParent
        // Each pass climbs one parent. The loop ends at the first parent that has no parent of its
        // own, and that parent is painted only if it is a View.
        while (parent != null) {
            val viewParent1 = parent.parent
            if (viewParent1 != null) {
                parent = viewParent1
            } else {
                if (parent is View) {
                    val view = parent as View
                    view.setBackgroundColor(Color.LTGRAY)
                }
                break
            }
        }
        getWindow()!!.run {
            attributes = attributes.apply {
                alpha = 0.5f
                dimAmount = 0.5f
            }
            decorView.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
