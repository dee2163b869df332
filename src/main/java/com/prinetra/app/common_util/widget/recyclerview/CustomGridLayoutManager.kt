/*
 * Grid layout manager whose canScrollVertically() answers false while scrolling is switched off, and otherwise
 * returns the base class's result. Scrolling is switched off through the three-argument
 * constructor or setScrollEnabled.
 */
package com.prinetra.app.common_util.widget.recyclerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class CustomGridLayoutManager : GridLayoutManager {
    private var scrollEnabled = true
    /**
     *
     * @param activity
     * @param spancount
     * @param isScrollEnabled false:不能滚动
     */
    constructor(activity: Context, spancount: Int, isScrollEnabled: Boolean) : super(
        activity,
        spancount
    ) {
        this.scrollEnabled = isScrollEnabled
    }

    /**
     * Scrolling stays enabled by default.
     */
    constructor(activity: Context, spancount: Int) : this(activity, spancount, true)

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }

    fun setScrollEnabled(flag: Boolean) {
        this.scrollEnabled = flag
    }
}
