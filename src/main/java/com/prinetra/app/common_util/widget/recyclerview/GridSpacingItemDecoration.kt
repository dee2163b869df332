/*
 * Spaces grid items by values given in dp, and lets an optional DividerDrawer paint around each
 * child. The Builder collects span count, spacings and drawer and passes them to the constructor,
 * whose init converts the spacings to pixels. getItemOffsets splits each gap between neighbouring
 * items by their adapter position, and onDraw() hands each child's edges to the drawer.
 */
package com.prinetra.app.common_util.widget.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.helper.DensityUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawer

class GridSpacingItemDecoration(
    context: Context, private var spanCount: Int,
    horizontalSpacing: Int, verticalSpacing: Int, callback: DividerDrawer?
) : RecyclerView.ItemDecoration() {
    private val paint = Paint()
    //横向间隔
    private var horizontalSpacing: Int = 0
    //竖向间隔
    private var verticalSpacing: Int = 0
    private var callback: DividerDrawer? = null

    fun setCallback(callback: DividerDrawer) {
        this.callback = callback
    }

    /**
     * These setters store the value as given, with no dp-to-pixel conversion, and it is read on
     * the next getItemOffsets call.
     */
    fun setVerticalSpacing(verticalSpacing: Int) {
        this.verticalSpacing = verticalSpacing
    }

    fun setHorizontalSpacing(horizontalSpacing: Int) {
        this.horizontalSpacing = horizontalSpacing
    }

    /**
     * Must stay positive, because getItemOffsets divides by it.
     */
    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    /**
     * 建造者模式
     */
    class Builder(private val context: Context) {
        /**
         * Left at 0 unless setSpanCount is called, and then getItemOffsets divides by zero.
         */
        private var spanCount: Int = 0
        //横向间隔
        private var horizontalSpacing: Int = 0
        //竖向间隔
        private var verticalSpacing: Int = 0
        private var extraInt2: Int = 0
        private var extraInt: Int = 0
        private var callback: DividerDrawer? = null

        fun setCallback(callback: DividerDrawer): Builder {
            this.callback = callback
            return this
        }

        fun setHorizontalSpacing(horizontalSpacing: Int): Builder {
            this.horizontalSpacing = horizontalSpacing
            return this
        }

        fun setVerticalSpacing(verticalSpacing: Int): Builder {
            this.verticalSpacing = verticalSpacing
            return this
        }

        fun setSpanCount(spanCount: Int): Builder {
            this.spanCount = spanCount
            return this
        }

        /**
         * Spacings are passed in dp, and the decoration's init converts them.
         */
        fun build(): GridSpacingItemDecoration {
            return GridSpacingItemDecoration(context, spanCount, horizontalSpacing, verticalSpacing, callback)
        }
    }

    init {

        this.horizontalSpacing = DensityUtil.DensityUtils.dpToPx(context, horizontalSpacing)
        this.verticalSpacing = DensityUtil.DensityUtils.dpToPx(context, verticalSpacing)
        this.callback = callback
        paint.color = Color.BLUE
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The cast throws unless the RecyclerView uses a GridLayoutManager.
        val gridLayoutManager = parent.layoutManager as GridLayoutManager
        if (gridLayoutManager.orientation == RecyclerView.HORIZONTAL) {
            val position = parent.getChildAdapterPosition(view)//获取条目位置
            // Assumes each item fills one span, so the position alone gives the column and the
            // row.
            val columnIndex = position % spanCount//条目是第几列
            val count = state.itemCount//条目总数
            // With 10 items and 3 spans, maxLine is 3, so item 9 (row 3) takes the last-row
            // branch.
            val maxLine = (count - 1) / spanCount//所有的行数
            val currentLine = position / spanCount//当前行数

            //判断第一1行
            if (currentLine == 0) {
                outRect.left = 0
                outRect.right = horizontalSpacing / 2
            } else if (currentLine == maxLine) {//最后一行
                outRect.left = horizontalSpacing / 2
                outRect.right = 0
            } else {
                outRect.left = horizontalSpacing / 2
                outRect.right = horizontalSpacing / 2
            }
            // Splits verticalSpacing so the outer edges get 0 and each inner gap sums to the full
            // value. With 30 and 3 spans, the columns get top/bottom 0/20, 10/10 and 20/0.
            outRect.top = columnIndex * verticalSpacing / spanCount
            outRect.bottom = verticalSpacing - (columnIndex + 1) * verticalSpacing / spanCount

        } else {
            val position = parent.getChildAdapterPosition(view)//获取条目位置
            val columnIndex = position % spanCount//条目是第几列
            val count = state.itemCount//条目总数
            val maxLine = (count - 1) / spanCount//所有的行数
            val currentLine = position / spanCount//当前行数

            //判断第一行
            if (currentLine == 0) {
                outRect.top = 0
                outRect.bottom = verticalSpacing / 2
            } else if (currentLine == maxLine) {//最后一行
                outRect.bottom = 0
                outRect.top = verticalSpacing / 2
            } else {
                outRect.top = verticalSpacing / 2
                outRect.bottom = verticalSpacing / 2
            }
            // Columns share horizontalSpacing the same way, with the axes swapped.
            outRect.left = columnIndex * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (columnIndex + 1) * horizontalSpacing / spanCount
        }

    }


    /**
     * For every attached child, reads four values from the layout manager's getDecoratedLeft,
     * getDecoratedTop, getDecoratedRight and getDecoratedBottom (0 when there is no layout
     * manager). It passes them with the child's bounds to the drawer, and nothing is drawn without
     * a drawer.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // Saved and restored around the loop so that clip or matrix changes made by the drawer are
        // undone afterwards.
        c.save()

        val childCount = parent.childCount

        for (childIndex in 0 until childCount) {
            val childView = parent.getChildAt(childIndex)

            val layoutManager = parent.layoutManager
            val childLeft = layoutManager?.getDecoratedLeft(childView) ?: 0

            // 左上右下
            val left = childView.left
            val childTop = layoutManager?.getDecoratedTop(childView) ?: 0
            val top = childView.top
            val childRight = layoutManager?.getDecoratedRight(childView) ?: 0
            val right = childView.right
            val childBottom = layoutManager?.getDecoratedBottom(childView) ?: 0
            val bottom = childView.bottom
            if (callback != null) {
                // Each call gets one strip as left, top, right, bottom. For example, the left
                // strip runs from childLeft to the view's left, between childTop and the view's
                // bottom.
                callback!!.drawLeftDivider(c, childView, parent, childLeft, childTop, left, bottom)

                callback!!.drawTopDivider(c, childView, parent, left, childTop, childRight, top)

                callback!!.drawRightDivider(c, childView, parent, right, top, childRight, childBottom)

                callback!!.drawBottomDivider(c, childView, parent, childLeft, bottom, right, childBottom)
            }
        }

        c.restore()
    }

}
