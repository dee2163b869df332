/*
 * Calls an InterceptCall on touch release unless the touch was marked as landing in one of the
 * layout's registered views. Callers add views through the list from getVipViews.
 * onInterceptTouchEvent sets inVipRect from those views' screen bounds on ACTION_DOWN, and
 * dispatchTouchEvent reads it on ACTION_UP. With no registered views nothing is checked or called.
 */
package com.prinetra.app.common_util.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class InterceptViewGroup : FrameLayout {
    private val vipViews = ArrayList<View>()
    private var interceptCall: InterceptCall? = null
    private var inVipRect: Boolean = false

    /**
     * Rebuilt on every read from the current screen positions, so moved or scrolled views are
     * measured where they are now.
     */
    private val vipRects: List<Rect>
        get() {
            val rects = ArrayList<Rect>()
            var location: IntArray
            for (v in vipViews) {
                location = IntArray(2)
                v.getLocationOnScreen(location)
                rects.add(
                    Rect(
                        location[0],
                        location[1],
                        location[0] + v.width,
                        location[1] + v.height
                    )
                )
            }
            return rects
        }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (vipViews.isNotEmpty()) {
            // Cleared by each DOWN and set again only by a DOWN inside a registered rect, so it
            // holds for the whole touch, through its moves, until the next DOWN.
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                inVipRect = false
                vipRects.forEach {
                    if (it.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        inVipRect = true
                        return@forEach
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // This runs before super, which is where onInterceptTouchEvent gets called, so the flag
        // read here is the one left by the previous event's pass.
        if (vipViews.isNotEmpty() && !inVipRect) {
            if (ev.actionMasked == MotionEvent.ACTION_UP) {
                interceptCall?.call()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun getVipViews(): List<View> {
        return vipViews
    }

    fun setInterceptCall(interceptCall: InterceptCall) {
        this.interceptCall = interceptCall
    }

    interface InterceptCall {
        fun call()
    }
}
