/*
 * A DividerDrawer that fills every strip with one colour (an ARGB int; 0 is clear).
 */
package com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDrawable implements DividerDrawer {
    /**
     * One paint with the default fill style serves all four sides, so every strip has the same
     * colour.
     */
    private final Paint paint = new Paint();

    public DividerDrawable(int color) {
        paint.setColor(color);
    }

    /**
     * The caller gives the strip's edges. For example, left 0, top 100, right 720 and bottom 102
     * paint a strip 2 pixels high and 720 wide.
     */
    private void fill(Canvas canvas, int left, int top, int right, int bottom) {
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * All four sides are painted the same way; the child and parent are not used, since the caller
     * has already placed the strip.
     */
    @Override
    public void drawLeftDivider(Canvas canvas, View child, RecyclerView parent, int left, int top, int right, int bottom) {
        fill(canvas, left, top, right, bottom);
    }

    @Override
    public void drawTopDivider(Canvas canvas, View child, RecyclerView parent, int left, int top, int right, int bottom) {
        fill(canvas, left, top, right, bottom);
    }

    @Override
    public void drawRightDivider(Canvas canvas, View child, RecyclerView parent, int left, int top, int right, int bottom) {
        fill(canvas, left, top, right, bottom);
    }

    @Override
    public void drawBottomDivider(Canvas canvas, View child, RecyclerView parent, int left, int top, int right, int bottom) {
        fill(canvas, left, top, right, bottom);
    }
}
