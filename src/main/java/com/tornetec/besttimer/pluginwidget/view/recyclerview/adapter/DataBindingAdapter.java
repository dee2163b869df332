/*
 * A RecyclerView adapter whose rows all use one data-bound layout (setResId). For each new row
 * the HolderFactory makes an ItemHolder, which gets the row's binding in init and fills it in
 * handle for whichever bean the row shows.
 */
package com.tornetec.besttimer.pluginwidget.view.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DataBindingAdapter extends RecyclerView.Adapter<DataBindingAdapter.BindingHolder> {
    /**
     * Set resId and holderFactory before the first row is created, because onCreateViewHolder uses
     * both.
     */
    private int resId;
    private HolderFactory holderFactory;
    /**
     * Starts empty, so the count is 0 until setBeans.
     */
    private List<AdapterBean> beans = new ArrayList<>();

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setHolderFactory(HolderFactory holderFactory) {
        this.holderFactory = holderFactory;
    }

    /**
     * Keeps the given list itself; the caller must still notify the adapter of the change.
     */
    public void setBeans(List<AdapterBean> beans) {
        this.beans = beans;
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here, because RecyclerView adds the row's view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), resId, parent, false);
        // Each view holder gets its own ItemHolder, which is reused for every bean the recycled
        // row later shows.
        ItemHolder itemHolder = holderFactory.createInstance();
        itemHolder.init(binding);
        return new BindingHolder(binding, itemHolder);
    }

    @Override
    public void onBindViewHolder(BindingHolder holder, int position) {
        // The whole list and the position go along too, so a holder can look at neighbouring rows.
        holder.itemHolder.handle(beans, beans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public interface HolderFactory {
        ItemHolder createInstance();
    }

    public abstract static class ItemHolder {
        public abstract void init(ViewDataBinding binding);

        /**
         * Does nothing by default; override it to fill the binding for the bean.
         */
        public void handle(List<AdapterBean> beans, AdapterBean bean, int position) {
        }
    }

    public static class BindingHolder extends RecyclerView.ViewHolder {
        final ItemHolder itemHolder;

        BindingHolder(ViewDataBinding binding, ItemHolder itemHolder) {
            super(binding.getRoot());
            this.itemHolder = itemHolder;
        }
    }
}
