/*
 * Lays out six items in a three-column grid decorated by GridSpacingItemDecoration. It compares
 * every child's offsets with fixed strings, once with edges and once without. The expected values
 * show 30 as the gap between columns and 12 as the gap between rows in both modes.
 */
package com.prinetra.baselibrary.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {
    /** Lays out 6 items in 3 columns and returns each item's offsets as "left,top,right,bottom". */
    private static String offsets(boolean includeEdge) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        GridLayoutManager manager = new GridLayoutManager(list.getContext(), 3);
        list.setLayoutManager(manager);
        // The expected strings bear out these arguments as 3 columns, 30 between columns and 12
        // between rows.
        list.addItemDecoration(new GridSpacingItemDecoration(3, 30, 12, includeEdge));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                // A fixed height of 50 keeps both rows inside the 600-high list. All six children
                // therefore exist after layout, and the string covers all of them.
                item.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Children are only added by the layout manager during layout, so without this measure and
        // layout, getChildCount would be 0 and the string empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            Rect r = new Rect();
            manager.calculateItemDecorationsForChild(list.getChildAt(i), r);
            out.append(r.left).append(',').append(r.top).append(',').append(r.right).append(',').append(r.bottom).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void spacesItemsWithEdges() {
        // Column 0 gets 30 left and 10 right, column 1 gets 20 and 20, and column 2 gets 10 and
        // 30. Every item gives up 40 in width, neighbours add up to 30 (10 + 20), and the outer
        // edges are 30. Only the first row has a top of 12, while every row has a bottom of 12.
        assertEquals("30,12,10,12 20,12,20,12 10,12,30,12 30,0,10,12 20,0,20,12 10,0,30,12", offsets(true));
    }

    @Test
    public void spacesOnlyBetweenItemsWithoutEdges() {
        // Lefts are 0, 10, 20 and rights are 20, 10, 0. Each item gives up 20, inner gaps still
        // add up to 30, and the outer edges are 0. Only the second row has a top of 12, and no row
        // has a bottom.
        assertEquals("0,0,20,0 10,0,10,0 20,0,0,0 0,12,20,0 10,12,10,0 20,12,0,0", offsets(false));
    }
}
