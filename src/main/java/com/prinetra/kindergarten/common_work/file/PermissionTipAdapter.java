/*
 * Shows PermissionTipBean rows, each with an icon, a name and a description, in a vertical list.
 * setupPermissionList builds the adapter, adds item spacing and attaches both to a RecyclerView.
 * Callers then fetch the adapter through getAdapter and pass the tips to setPermissionTips, which
 * replaces all rows and redraws them.
 */
package com.prinetra.kindergarten.common_work.file;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration;
import com.prinetra.kindergarten2.R;
import com.prinetra.kindergarten.common_work.bean.PermissionTipBean;
import com.prinetra.kindergarten.common_work.binding.CommonItemPermissionTipBinding;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.adapter.AdapterBean;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.adapter.DataBindingAdapter;

import java.util.List;

public class PermissionTipAdapter extends DataBindingAdapter {
    public static void setupPermissionList(RecyclerView permList) {
        PermissionTipAdapter permissionTipAdapter = new PermissionTipAdapter();
        permissionTipAdapter.setResId(R.layout.common_item_permission_tip);
        permissionTipAdapter.setHolderFactory(new HolderFactory() {
            @Override
            public ItemHolder createInstance() {
                return createItemContainer();
            }
        });

        permList.setLayoutManager(new LinearLayoutManager(permList.getContext()));
        // dimen_19 converted to pixels, used for three spacing values with zero for the fourth.
        int dimensionPixelSize = permList.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_19);

        permList.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize, dimensionPixelSize,
                dimensionPixelSize, 0, null));

        permList.setAdapter(permissionTipAdapter);
    }

    public void setPermissionTips(List<PermissionTipBean> permissionTips) {
        // Wraps each bean for the adapter and replaces any earlier rows; the whole list is then
        // redrawn.
        setBeans(AdapterBean.wrapList(permissionTips));
        notifyDataSetChanged();
    }

    private static ItemHolder createItemContainer() {
        return new ItemHolder() {
            private CommonItemPermissionTipBinding itemBinding;

            @Override
            public void handle(
                    List<AdapterBean> beans, AdapterBean permissionTip, int position) {
                super.handle(beans, permissionTip, position);
                // Items come from setPermissionTips, which wraps PermissionTipBean objects, so
                // this cast matches.
                PermissionTipBean permissionTipBean = (PermissionTipBean) permissionTip.getData();
                itemBinding.permIcon.setImageResource(permissionTipBean.getIcon());
                // An icon of 0 hides the icon view, so a tip without an icon takes no space for
                // one.
                itemBinding.permIcon.setVisibility(permissionTipBean.getIcon() == 0 ? View.GONE : View.VISIBLE);
                itemBinding.permName.setText(permissionTipBean.getPermName());
                itemBinding.permDesc.setText(permissionTipBean.getPermDesc());
            }

            @Override
            public void init(ViewDataBinding itemBinding) {
                // Kept for handle, which refills this binding each time the holder is rebound.
                this.itemBinding = (CommonItemPermissionTipBinding) itemBinding;
            }
        };
    }
}
