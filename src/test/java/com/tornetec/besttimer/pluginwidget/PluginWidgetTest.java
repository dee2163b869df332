/*
 * Checks two widget helpers under Robolectric on a real FragmentActivity. The first test lays out
 * a RecyclerView with a SpaceItemDecoration. It then reads where the items sit and the rectangle
 * the decoration passes, for the first item, to a DividerDrawable subclass. The second test drives
 * FragmentUtil against one container id. It checks that showing a fragment hides the one shown
 * before, and that a fragment can be found by its tag, or by its class name when it was shown with
 * no tag.
 */
package com.tornetec.besttimer.pluginwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginWidgetTest {
    /**
     * Built through setup(), so the activity is created, started and resumed. JUnit makes a new
     * test instance for each test, so each test gets its own activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void spaceItemDecorationSpacesItemsAndHandsTheGapsToItsDrawer() {
        // Holds left, top, right and bottom of the strip passed to drawBottomDivider for adapter
        // position 0. It stays all zero if that call never happens.
        int[] bottomStrip = new int[4];
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 10, new DividerDrawable(0xffff0000) {
            @Override
            public void drawBottomDivider(Canvas canvas, View child, RecyclerView parent, int left, int top, int right, int bottom) {
                // Only the first item is recorded, so the calls for the other two items cannot
                // overwrite the strip.
                if (parent.getChildAdapterPosition(child) == 0) {
                    bottomStrip[0] = left; bottomStrip[1] = top; bottomStrip[2] = right; bottomStrip[3] = bottom;
                }
            }
        }));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Measuring, laying out and drawing by hand take the place of a window. Layout places the
        // children with the decoration's offsets, and draw is what lets the decoration call
        // drawBottomDivider.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
        list.draw(new Canvas(Bitmap.createBitmap(100, 500, Bitmap.Config.ARGB_8888)));

        // Each item is 50 px high, yet the tops go 0, 70, 140: 50 px of item plus a 20 px gap
        // between neighbours, with no space above the first item.
        assertEquals(0, list.getChildAt(0).getTop());
        assertEquals(70, list.getChildAt(1).getTop());
        assertEquals(140, list.getChildAt(2).getTop());
        // For item 0 the strip spans the full 100 px width and runs 10 px down from the item's
        // bottom, from 50 to 60.
        assertArrayEquals(new int[]{0, 50, 100, 60}, bottomStrip);
    }

    /**
     * Public and static with a default constructor, since showFragment is given only the class to
     * build from; both are empty because only their identity matters.
     */
    public static class First extends Fragment {
    }

    public static class Second extends Fragment {
    }

    @Test
    public void showFragmentShowsOneFragmentPerContainerAndFindsItAtOnce() {
        FrameLayout container = new FrameLayout(activity);
        // This is the container id passed to showFragment below. The view carrying it is set as
        // the activity's content so that fragments have a place to be added.
        container.setId(7);
        activity.setContentView(container);
        FragmentManager fm = activity.getSupportFragmentManager();

        Fragment first = FragmentUtil.showFragment(fm, 7, First.class, null, "first");
        // A second fragment goes into the same container; the checks below show the first is then
        // hidden rather than gone.
        Fragment second = FragmentUtil.showFragment(fm, 7, Second.class, null, null);

        assertSame(first, FragmentUtil.findFragment(fm, 7, "first"));
        assertSame(second, FragmentUtil.findFragment(fm, 7, Second.class.getName()));
        assertTrue(first.isHidden() && !second.isHidden());
        // Showing First again returns the same instance instead of a new one, and swaps which of
        // the two is hidden.
        assertSame(first, FragmentUtil.showFragment(fm, 7, First.class, null, "first"));
        assertTrue(!first.isHidden() && second.isHidden());
    }
}
