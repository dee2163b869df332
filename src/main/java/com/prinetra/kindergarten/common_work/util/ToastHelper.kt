/*
 * Shows short, centered toasts built from a data-bound layout holding an icon and a message.
 * showToast fills that layout and hands its root to showViewToast, which puts any view into a new
 * Toast made from the application instance.
 */
package com.prinetra.kindergarten.common_work.util

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.prinetra.kindergarten.common_work.binding.CommonToastStyleBinding

object ToastHelper {
    fun showToast(iconRes: Int, message: String?) {
        // The layout is inflated with no parent, so its root is a detached view that the Toast can
        // own.
        val layout = DataBindingUtil.inflate<CommonToastStyleBinding>(
            LayoutInflater.from(BaseApplication.getInstance()),
            R.layout.common_toast_style, null, false
        )
        layout.tvDesc.text = message
        layout.icon.setImageResource(iconRes)
        showViewToast(layout.root, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT)
    }

    fun showViewToast(view: View?, gravity: Int, xOffset: Int, yOffset: Int, duration: Int) {
        val toast = Toast(BaseApplication.getInstance())
        toast.setGravity(gravity, xOffset, yOffset)
        toast.duration = duration
        toast.view = view
        toast.show()
    }
}
