/*
 * What HwkAuditPresenter reports for one homework: its loaded detail, an audit (the id and
 * whether it passed) and a deletion (the id).
 */
package com.prinetra.kindergarten.component_hwk_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HwkDetailView extends BaseMarker {
    void onDetailSuccess(@NotNull HwkBean bean);

    void onAuditSuccess(@Nullable String id, boolean pass);

    void onDeleteSuccess(@Nullable String id);
}
