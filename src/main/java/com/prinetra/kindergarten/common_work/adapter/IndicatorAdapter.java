/*
 * Shows a horizontal row of indicator items, one of them marked selected. setupIndicator gives a
 * RecyclerView a horizontal layout, 4dp spacing and an IndicatorAdapter whose holders select the
 * item at selectedIndex. showIndicators then sets the item count and the selected position and
 * refreshes the list, so it must follow setupIndicator on the same RecyclerView.
 */
package com.prinetra.kindergarten.common_work.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinetra.app.common_util.grouping.CommonAdapter;
import com.prinetra.app.common_util.grouping.GroupItem;
import com.prinetra.app.common_util.helper.DensityUtil;
import com.prinetra.kindergarten2.R;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class IndicatorAdapter extends CommonAdapter {

    /**
     * Position whose tv_indicator is drawn selected; every holder reads it while binding.
     */
    private int selectedIndex;
    private RecyclerView recyclerView;

    public IndicatorAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static void setupIndicator(RecyclerView indicatorList) {
        indicatorList.setLayoutManager(new LinearLayoutManager(indicatorList.getContext(), RecyclerView.HORIZONTAL, false));

        // 4dp converted to pixels, used as the spacing on two sides of each item with zero on the
        // others.
        int d4 = DensityUtil.DensityUtils.dp2px(indicatorList.getContext(), 4.0F);
        indicatorList.addItemDecoration(new SpaceItemDecoration(d4, 0, d4, 0,
                new DividerDrawable(0)));

        IndicatorAdapter indicatorAdapter = new IndicatorAdapter(indicatorList);
        indicatorAdapter.setResId(R.layout.common_indicator);
        indicatorAdapter.setPresenter(new PresenterFactory() {
            @Override
            public CommonAdapterHolder createInstance() {
                return new CommonAdapterHolder() {
                    @Override
                    public void handle(@NotNull List<GroupItem> beans, @NotNull GroupItem groupItem, int position) {
                        super.handle(beans, groupItem, position);
                        TextView textView = view.findViewById(R.id.tv_indicator);
                        textView.setSelected(false);
                        // Reads the adapter's field at bind time, so showIndicators sets
                        // selectedIndex before refreshing; an index outside 0 to size-1 leaves
                        // every item unselected.
                        if (indicatorAdapter.selectedIndex == position) {
                            textView.setSelected(true);
                        } else {
                            textView.setSelected(false);
                        }
                    }

                    @Override
                    public void init(@NotNull View view) {
                        super.init(view);
                    }
                };
            }
        });

        indicatorList.setAdapter(indicatorAdapter);
    }

    /**
     * Only the count matters: for size 3 and selectedIndex 1, three empty strings become three
     * items and the second is selected, while size 0 empties the row.
     */
    public void showIndicators(int size, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        List<String> indicators = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            indicators.add("");
        }
        // Works on the adapter attached to recyclerView, which must be the IndicatorAdapter
        // installed by setupIndicator.
        IndicatorAdapter indicatorAdapter = (IndicatorAdapter) recyclerView.getAdapter();
        indicatorAdapter.setCommonAdapterBeans(GroupItem.Companion.buildListDefault(new ArrayList<>(indicators)));
        indicatorAdapter.notifyDataSetChanged();
    }
}
