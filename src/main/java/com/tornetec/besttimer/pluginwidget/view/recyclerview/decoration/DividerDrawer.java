/*
 * Paints the space a decoration leaves around an item: each call gets one strip beside the child
 * (left, top, right, bottom of the strip in the RecyclerView's coordinates).
 */
package com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface DividerDrawer {
    void drawLeftDivider(Canvas canvas, View child, RecyclerView parent, int left, int top, int right, int bottom);

    void drawTopDivider(Canvas canvas, View child, RecyclerView parent, int left, int top, int right, int bottom);

    void drawRightDivider(Canvas canvas, View child, RecyclerView parent, int left, int top, int right, int bottom);

    void drawBottomDivider(Canvas canvas, View child, RecyclerView parent, int left, int top, int right, int bottom);
}
