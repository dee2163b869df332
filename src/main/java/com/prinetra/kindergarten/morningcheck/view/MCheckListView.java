/*
 * View callbacks for check lists: one success overload takes a counted InfoWithCountBean, another
 * takes a plain list, and a third callback takes a failure message.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean;
import com.prinetra.kindergarten.morningcheck.bean.MCheckListBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MCheckListView extends BaseMarker {
    void onSuccess(@NotNull InfoWithCountBean<MCheckListBean> data);
    void onSuccess(@NotNull List<MCheckListBean> infos);
    void onFail(@NotNull String info);

}
