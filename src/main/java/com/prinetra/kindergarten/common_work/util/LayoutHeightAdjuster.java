/*
 * Keeps a view's height equal to the bottom edge of the window's visible frame, for example
 * shrinking it when a soft keyboard covers part of the window. Each instance registers a global
 * layout listener on its view; the listener keeps the instance reachable, so the factory methods
 * need not store it.
 */
package com.prinetra.kindergarten.common_work.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 布局变化时，把内容视图的高度设为窗口可见区域的底部位置
 */
public class LayoutHeightAdjuster {

    private View contentView;
    private int lastVisibleHeight;
    private ViewGroup.LayoutParams contentLayoutParams;

    private LayoutHeightAdjuster(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Assumes the content frame already has a child; the first child is the one resized.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attachToActivity(Activity activity) {
        new LayoutHeightAdjuster(activity);
    }

    public static void attachToView(View view){
        new LayoutHeightAdjuster(view);
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();

        // Only a change triggers requestLayout, so the relayout it causes does not loop;
        // lastVisibleHeight starts at 0, so the first pass applies. E.g. a bottom falling from
        // 1920 to 1100 sets height 1100.
        if (visibleHeight != lastVisibleHeight) {
            contentLayoutParams.height = visibleHeight;
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private LayoutHeightAdjuster(View view) {
        // A null view registers nothing.
        if(view != null){
            contentView = view;
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustContentHeight();
                }
            });
            contentLayoutParams = contentView.getLayoutParams();
        }
    }
}
