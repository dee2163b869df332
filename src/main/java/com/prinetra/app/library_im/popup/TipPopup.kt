/*
 * Shows a tip popup below an anchor view and forwards a tap on it to a caller's listener. show
 * builds and displays the window. DismissClickListener closes the window before it calls the
 * listener, so callers never hold the PopupWindow.
 */
package com.prinetra.app.library_im.popup

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.prinetra.app.library_im.R

object TipPopup {

    fun show(anchor: View, tip: String, listener: View.OnClickListener) {
        val contentView = LayoutInflater.from(anchor.context).inflate(R.layout.layout_im_operate, null)
        val popWind = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The window gets a transparent background so that the outside-touchable flag can dismiss
        // it when the user taps elsewhere.
        popWind.setBackgroundDrawable(ColorDrawable(0x00000000))
        popWind.isOutsideTouchable = true
        val tvTip = contentView.findViewById<TextView>(R.id.tv_tip)
        tvTip.text = tip
        val layoutTip = contentView.findViewById<FrameLayout>(R.id.layout_tip)
        layoutTip.setOnClickListener(DismissClickListener(popWind, listener))
        // The popup is placed below the anchor and aligned to its bottom-left corner.
        popWind.showAsDropDown(anchor)
    }

    /** Dismisses the popup before forwarding the click. */
    class DismissClickListener(private val popupWindow: PopupWindow, private val listener: View.OnClickListener) : View.OnClickListener {

        override fun onClick(v: View) {
            popupWindow.dismiss()
            listener.onClick(v)
        }
    }
}
