/* Stand-in for SmartRefreshLayout's MaterialHeader: a round spinner shown while pulling down and refreshing. */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Shows an indeterminate system ProgressBar on a white circle whenever the refresh state is not
 * None; the library's MaterialHeader instead draws its own spinner, whose arrow follows the pull
 * distance.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        super(context);
        int size = dp(40);
        int pad = dp(8);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setPadding(pad, pad, pad, pad);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        progress.setBackground(circle);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
        lp.topMargin = pad;
        lp.bottomMargin = pad;
        addView(progress, lp);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        progress.setVisibility(newState == RefreshState.None ? INVISIBLE : VISIBLE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
