/*
 * Grid layout manager whose vertical scrolling is off until setScrollEnabled(true) is called;
 * horizontal scrolling is unchanged.
 */
package com.prinetra.kindergarten.common_work.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class ScrollGridLayoutManager extends GridLayoutManager {

    /**
     * False by default, so a new manager blocks vertical scrolling until enabled.
     */
    private boolean scrollEnabled = false;

    public ScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    // 仅在允许滚动时才可滚动
    @Override
    public boolean canScrollVertically() {
        // Both must hold: a horizontal grid stays non-scrollable vertically even when enabled.
        return scrollEnabled && super.canScrollVertically();
    }

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public ScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

}
