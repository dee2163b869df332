/*
 * Computes per-item offsets for a RecyclerView laid out by a GridLayoutManager or a
 * LinearLayoutManager, and can hand each visible child to a DividerDrawer for painting. The
 * spacing values (left, top, right, bottom) make the gaps between neighbouring items. The edge
 * values (leftEdge, topEdge, rightEdge, bottomEdge) apply at the outer sides of the list or grid.
 * getItemOffsets reads these fields into locals and never changes them, so one instance can serve
 * every item on every layout pass.
 */
package com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private DividerDrawer dividerDrawer;

    /**
     * Both constructors overwrite these initial values, so the 2 px defaults never survive
     * construction.
     */
    private int left = 2;
    private int top = 2;
    private int right = 2;
    private int bottom = 2;

    private int leftEdge = 0;
    private int topEdge = 0;
    private int rightEdge = 0;
    private int bottomEdge = 0;


    /**
     * Edge spacing is zero here, so the outermost items get no extra offset on their outer sides.
     */
    public SpaceItemDecoration(int left, int top, int right, int bottom, DividerDrawer dividerDrawer){
        this(left, 0, top, 0, right, 0, bottom, 0, dividerDrawer);
    }

    public SpaceItemDecoration(int left, int leftEdge, int top, int topEdge, int right, int rightEdge, int bottom, int bottomEdge, DividerDrawer dividerDrawer){

        this.left = left;
        this.leftEdge = leftEdge;
        this.top = top;
        this.topEdge = topEdge;
        this.right = right;
        this.rightEdge = rightEdge;
        this.bottom = bottom;
        this.bottomEdge = bottomEdge;
        this.dividerDrawer = dividerDrawer;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Returns without setting outRect when the view has no adapter position or the
        // RecyclerView lacks a layout manager or an adapter.
        if (parent.getLayoutManager() == null || parent.getAdapter() == null || position == RecyclerView.NO_POSITION) {
            return;
        }

        // Local copies let each branch overwrite sides per item without touching the configured
        // fields.
        int left = this.left;
        int top = this.top;
        int right = this.right;
        int bottom = this.bottom;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            // Rows below the first get top = 0, so the whole vertical gap (top + bottom) sits
            // under each row except the last.
            int verticalSpacing = top + bottom;
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // colPos ends up as the row index and rowPos as the index within the row, because
            // every item is counted as one span wide. With 3 spans, position 7 gives colPos 2 and
            // rowPos 1.
            int colPos = position / spanCount;
            int rowPos = position % spanCount;
            // Example: with 10 items and 3 spans the last row index is 9 / 3 = 3, so only position
            // 9 takes this branch.
            if (colPos == (parent.getAdapter().getItemCount()-1) / spanCount) {
                // 最后一行
                verticalSpacing = 0;
            }
            // 设置左右间距
            int horizontalSpacing = left + right;
            // The sum left + right is split so every column gives up the same total width. With
            // left = right = 2 and 3 spans, rowPos 0, 1 and 2 get (left, right) = (0, 2), (1, 1)
            // and (2, 0). Both inner gaps are then 2 + 1 = 3 px.
            left = (int) (rowPos * horizontalSpacing / (double) spanCount);
            right = (int) (horizontalSpacing * (spanCount - rowPos - 1) / (double) spanCount);
            // 设置边缘间距
            if(rowPos == 0){
                // The outer columns then swap in the edge values, replacing the shares computed
                // above.
                left = leftEdge;
            }
            if(colPos == 0){
                top = topEdge;
            }else{
                top = 0;
            }

            if(rowPos == spanCount-1){
                right = rightEdge;
            }
            if (colPos == (parent.getAdapter().getItemCount()-1) / spanCount) {
                // 最后一行
                bottom = bottomEdge;
            }else{
                bottom = verticalSpacing;
            }


        }else if(layoutManager instanceof LinearLayoutManager){
            if(((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL){//水平方向，左右两端需要padding
                // Neighbouring items are separated by the right of one plus the left of the next.
                // The first item therefore drops its left spacing and the last drops its right. A
                // lone item drops both.
                if(parent.getAdapter().getItemCount() <=1){
                    left = 0;
                    right = 0;
                } else if (position == 0){
                    left = 0;
                }else if(position == parent.getAdapter().getItemCount() - 1){
                    right = 0;
                }

                // Position 0 and the last position then take leftEdge and rightEdge. A single item
                // matches both checks and gets both edges.
                if(position == 0){
                    left = leftEdge;
                }


                // Across the scroll direction, the spacing and the edge value add up, unlike the
                // grid, where the edge replaces the spacing.
                top = top+ topEdge;

                if(position == parent.getAdapter().getItemCount() - 1){
                    right = rightEdge;
                }
                bottom = bottom + bottomEdge;
            }else{//垂直方向，上下需要padding
                // Same rule as the horizontal branch, turned a quarter: top and bottom make the
                // gaps, and left and right gain the edge values.
                if(parent.getAdapter().getItemCount() <=1){
                    top = 0;
                    bottom = 0;
                } else if (position == 0){
                    top = 0;
                }else if(position == parent.getAdapter().getItemCount() - 1){
                    bottom = 0;
                }

                left = left + leftEdge;

                if(position == 0){
                    top = topEdge;
                }

                right = right + rightEdge;

                if(position == parent.getAdapter().getItemCount() - 1){
                    bottom = bottomEdge;
                }
            }
        }
        // Other layout managers fall through with the configured spacing unchanged.
        outRect.set(left, top, right, bottom);
    }


    /**
     * Each attached child is handed to the DividerDrawer, mixing the child's own bounds with
     * values the layout manager returns for it. With no drawer, nothing is painted, but the
     * offsets still apply.
     */
    @Override
    public void onDraw(Canvas cans, RecyclerView parent, RecyclerView.State state) {
        //保存画布状态
        cans.save();
        //绘制item的上下左右的分割线
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            //获取每个item的位置，便于后续分割线绘制的坐标
            int itemTopLine = parent.getLayoutManager().getDecoratedLeft(child);
            int itemLeftLine = child.getLeft();
            int itemLeftBottomLine =parent.getLayoutManager().getDecoratedTop(child);

            int itemRightTopLine = child.getTop();
            int itemRightBottomLine = parent.getLayoutManager().getDecoratedRight(child);

            int itemBottomRightLine = child.getRight();
            int itemBottomLeftLine = parent.getLayoutManager().getDecoratedBottom(child);
            int itemBottomLine = child.getBottom();

            if(dividerDrawer != null){
                //绘制左侧分割线
                dividerDrawer.drawLeftDivider(cans, child,parent, itemTopLine,itemLeftBottomLine,itemLeftLine,itemBottomLine);

                //绘制顶部分割线
                dividerDrawer.drawTopDivider(cans, child,parent, itemLeftLine,itemLeftBottomLine,itemRightBottomLine,itemRightTopLine);

                //绘制右侧分割线
                dividerDrawer.drawRightDivider(cans, child,parent,itemBottomRightLine, itemRightTopLine,itemRightBottomLine,itemBottomLeftLine);

                //绘制底部分割线
                dividerDrawer.drawBottomDivider(cans, child,parent,itemTopLine,itemBottomLine,itemBottomRightLine,itemBottomLeftLine);
            }
        }
        //画布还原状态
        cans.restore();
    }

}
