/* Stand-in for the Android-PickerView fork's WheelListAdapter: a WheelView adapter over a list. */
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.Collections;
import java.util.List;

public class WheelListAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public WheelListAdapter(List<T> items) {
        this.items = items != null ? items : Collections.<T>emptyList();
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
