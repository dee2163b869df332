/*
 * Binds a list of integers to the remark_item_head layout; convert unboxes each item and passes it
 * to convertItem, the hook where a subclass fills the row from the int.
 */
package com.prinetra.gardener.component_remark_teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinetra.gardener.component_remark_teacher.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class RemarkHeadAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public RemarkHeadAdapter(@NotNull List<Integer> list) {
        super(R.layout.remark_item_head, list);
    }

    @Override
    public void convert(BaseViewHolder holder, Integer item) {
        // Unboxing a null element throws NullPointerException, so the list must hold no nulls.
        convertItem(holder, item.intValue());
    }

    protected void convertItem(@NotNull BaseViewHolder holder, int item) {
    }
}
