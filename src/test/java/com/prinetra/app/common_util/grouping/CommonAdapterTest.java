/*
 * Checks that the grouping adapter picks a row layout and a presenter by each item's group. Items
 * in group 0 get the layout and presenter set without a group key, and group 7 gets the ones
 * registered under 7. Rows are bound by a RecyclerView that the test lays out by hand. Each row's
 * text1 is compared with the prefix, value and list size that its presenter writes. Clicks are
 * recorded in a shared list, so the test can see which item a holder reads after the backing list
 * shrinks.
 */
package com.prinetra.app.common_util.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    private final List<Object> clicked = new ArrayList<>();

    /**
     * Builds a factory whose holders write prefix, value and list size into text1, such as
     * "plain:x/3". On a click they append their current value and position to clicked, such as
     * "z@2".
     */
    private CommonAdapter.PresenterFactory labelled(String prefix) {
        return new CommonAdapter.PresenterFactory() {
            @Override
            public CommonAdapter.CommonAdapterHolder createInstance() {
                return new CommonAdapter.CommonAdapterHolder() {
                    @Override
                    public void init(View view) {
                        super.init(view);
                        view.setOnClickListener(v -> clicked.add(getCommonAdapterBean().getValue() + "@" + getPosition()));
                    }

                    @Override
                    public void handle(List<GroupItem> beans, GroupItem bean, int position) {
                        TextView text = view.findViewById(android.R.id.text1);
                        text.setText(prefix + bean.getValue() + "/" + beans.size());
                    }
                };
            }
        };
    }

    /**
     * Measures and lays out the list at 400 by 2000 before each lookup, so the requested row has a
     * bound holder; the height leaves room for all three rows.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void eachGroupGetsItsLayoutAndPresenter() {
        CommonAdapter adapter = new CommonAdapter();
        adapter.setResId(android.R.layout.simple_list_item_1);
        adapter.setPresenter(labelled("plain:"));
        adapter.addResId(7, android.R.layout.simple_list_item_2);
        adapter.setPresenter(7, labelled("header:"));
        adapter.setCommonAdapterBeans(new ArrayList<>(Arrays.asList(
                new GroupItem(0, "x"), new GroupItem(7, "y"), new GroupItem(0, "z"))));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);

        assertEquals("plain:x/3", text(0));
        assertEquals("header:y/3", text(1));
        // Only simple_list_item_2, the layout registered for group 7, has a text2 view, which
        // shows that the layout follows the item's group.
        assertNotNull(row(1).findViewById(android.R.id.text2));
        assertNull(row(0).findViewById(android.R.id.text2));
        // The third row holds "z" at position 2, so this click records "z@2".
        row(2).performClick();

        // the holders read the row they show at click time, after the list changed
        adapter.getCommonAdapterBeans().remove(0);
        // After "x" is removed the list is [y, z], so z is bound again at position 1. The next
        // click records "z@1" and the text reports the new size, 2.
        adapter.notifyDataSetChanged();
        row(1).performClick();
        assertEquals(Arrays.asList("z@2", "z@1"), clicked);
        assertEquals("plain:z/2", text(1));
    }
}
