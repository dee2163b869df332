/*
 * Shows a clear icon at the right end of the edit text while it holds text, and empties the text
 * when a touch is released near that end. Every constructor runs initView, which loads the icon
 * and attaches a watcher so that updateDeleteIcon runs after each edit. onTouchEvent compares the
 * release point with the view's on-screen bounds.
 */
package com.prinetra.app.common_util.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.prinetra.app.common_util.R

/**
 * 带删除功能的EditText
 */
class EditTextWithDel : AppCompatEditText {

    private var drawable: Drawable? = null
    /**
     * <b>Function: </b> initialize the view
     */
    private fun initView() {
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.delete_text)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                updateDeleteIcon()
            }
        })
        // Runs once at construction so the icon matches any text already present.
        updateDeleteIcon()
    }

    private fun updateDeleteIcon() {
        val drawables = compoundDrawables
        // Only the left drawable (index 0) is kept. The top and bottom slots are always reset to
        // null, and the right slot holds the icon only while there is text.
        if (length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, null, null)
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, clearDrawable, null)
        }
    }

    private var clearDrawable: Drawable? = null

    companion object {

        private val TAG = "EditTextWithDel"
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (clearDrawable != null) {
            if (event.action == MotionEvent.ACTION_UP) {
                // Raw coordinates are screen-based, matching getLocationOnScreen below.
                val eventX = event.rawX.toInt()
                val eventY = event.rawY.toInt()
                val output = "eventX = $eventX; eventY = $eventY"
                val rect = Rect()
                val location = IntArray(2)
                getLocationOnScreen(location)
                rect.left = location[0]
                rect.top = location[1]
                rect.right = rect.left + width
                rect.bottom = rect.top + height
                // The hit zone is the rightmost 200 pixels. A view at screen x 100 with width 600
                // gives left 500 and right 700, so a release at x 650 clears the text.
                rect.left = rect.right - 200
                if (rect.contains(eventX, eventY)) {
                    // Clearing triggers afterTextChanged, which hides the icon, and the event
                    // still goes on to the base class below.
                    setText("")
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 带参数构造函数
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * 带参数构造函数
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * 带参数构造函数
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }
}
