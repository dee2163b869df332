/*
 * What HwkListPresenter reports to the homework list: a page (refresh or appended), a failed
 * load, an audit, a deletion, and all homework marked read (onActionFailure).
 */
package com.prinetra.kindergarten.component_hwk_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkListBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HwkListView extends BaseMarker {
    void onListSuccess(boolean refresh, @NotNull HwkListBean bean);

    void onListFailure();

    void onAuditSuccess(@Nullable String id, boolean pass);

    void onDeleteSuccess(@Nullable String id);

    void onActionFailure();
}
