/*
 * Watches an activity's content for the soft keyboard: on each global layout it compares the
 * visible window frame with the root view's height, and when the covered height changes it tells
 * the listener whether the keyboard shows and how tall it is (0 when hidden).
 */
package com.prinetra.kindergarten.common_work.widget.listener

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardChangeListener(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    private val contentView: View = activity.findViewById(android.R.id.content)
    private var keyBoardListener: KeyBoardListener? = null
    private var lastHeight = 0

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setKeyBoardListener(keyBoardListener: KeyBoardListener?) {
        this.keyBoardListener = keyBoardListener
    }

    override fun onGlobalLayout() {
        val frame = Rect()
        contentView.getWindowVisibleDisplayFrame(frame)
        val covered = contentView.rootView.height - frame.bottom
        // a covered strip of less than a quarter of the screen is the navigation bar, not a keyboard
        val keyboardHeight = if (covered > contentView.rootView.height / 4) covered else 0
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight
            keyBoardListener?.onKeyboardChange(keyboardHeight > 0, keyboardHeight)
        }
    }

    fun destroy() {
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        keyBoardListener = null
    }

    interface KeyBoardListener {
        fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int)
    }
}
