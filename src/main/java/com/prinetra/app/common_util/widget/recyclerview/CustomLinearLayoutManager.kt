/*
 * Linear layout manager whose canScrollVertically() answers false while scrolling is switched off, and otherwise
 * returns the base class's result.
 */
package com.prinetra.app.common_util.widget.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager @JvmOverloads constructor(context: Context, isScrollEnabled: Boolean? = true) : LinearLayoutManager(context) {
    private var scrollEnabled = true

    init {
        // An explicit null argument throws here, and the default is true.
        this.scrollEnabled = isScrollEnabled!!
    }

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }

    fun setScrollEnabled(flag: Boolean) {
        this.scrollEnabled = flag
    }
}
