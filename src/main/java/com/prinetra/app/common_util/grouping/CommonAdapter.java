/*
 * A RecyclerView adapter over a list of GroupItems. A row's group is its view type: it picks the
 * row's layout (addResId) and the factory of its holder (setPresenter(group, factory)); groups
 * without their own use the layout of setResId and the factory of setPresenter(factory). Each
 * holder gets its row view once in init and then, in handle, every row it shows; before handle it
 * is told the row's list, item and position, so its click listeners read the row shown at the
 * time of the click.
 */
package com.prinetra.app.common_util.grouping;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.RowHolder> {
    private List<GroupItem> commonAdapterBeans = new ArrayList<>();
    private int resId;
    private final SparseIntArray groupResIds = new SparseIntArray();
    private PresenterFactory presenter;
    private final SparseArray<PresenterFactory> groupPresenters = new SparseArray<>();

    /**
     * The list itself, not a copy: rows added to or removed from it show after a notify call.
     */
    public List<GroupItem> getCommonAdapterBeans() {
        return commonAdapterBeans;
    }

    public void setCommonAdapterBeans(List<GroupItem> commonAdapterBeans) {
        this.commonAdapterBeans = commonAdapterBeans;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void addResId(int group, int resId) {
        groupResIds.put(group, resId);
    }

    public PresenterFactory getPresenter() {
        return presenter;
    }

    public void setPresenter(PresenterFactory presenter) {
        this.presenter = presenter;
    }

    public void setPresenter(int group, PresenterFactory presenter) {
        groupPresenters.put(group, presenter);
    }

    @Override
    public int getItemViewType(int position) {
        return commonAdapterBeans.get(position).getGroup();
    }

    @Override
    public int getItemCount() {
        return commonAdapterBeans.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(groupResIds.get(viewType, resId), parent, false);
        CommonAdapterHolder holder = groupPresenters.get(viewType, presenter).createInstance();
        holder.adapter = this;
        holder.view = view;
        holder.init(view);
        return new RowHolder(view, holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder rowHolder, int position) {
        CommonAdapterHolder holder = rowHolder.holder;
        holder.commonAdapterBeans = commonAdapterBeans;
        holder.commonAdapterBean = commonAdapterBeans.get(position);
        holder.position = position;
        holder.handle(commonAdapterBeans, holder.commonAdapterBean, position);
    }

    public abstract static class PresenterFactory {
        public abstract CommonAdapterHolder createInstance();
    }

    /**
     * Draws the rows of one kind; subclasses override init and handle.
     */
    public static class CommonAdapterHolder {
        protected View view;
        private CommonAdapter adapter;
        private List<GroupItem> commonAdapterBeans;
        private GroupItem commonAdapterBean;
        private int position;

        public void init(View view) {
            this.view = view;
        }

        public void handle(List<GroupItem> commonAdapterBeans, GroupItem commonAdapterBean, int position) {
        }

        public View getView() {
            return view;
        }

        public CommonAdapter getAdapter() {
            return adapter;
        }

        public List<GroupItem> getCommonAdapterBeans() {
            return commonAdapterBeans;
        }

        public GroupItem getCommonAdapterBean() {
            return commonAdapterBean;
        }

        public int getPosition() {
            return position;
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final CommonAdapterHolder holder;

        RowHolder(View itemView, CommonAdapterHolder holder) {
            super(itemView);
            this.holder = holder;
        }
    }
}
