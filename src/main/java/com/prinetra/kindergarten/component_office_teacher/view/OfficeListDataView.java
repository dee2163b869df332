/*
 * Callbacks for an office list: showLoading, a success with a refresh flag and a non-null
 * OfficeListBean, a bare failure, and audit and delete results keyed by a nullable id.
 */
package com.prinetra.kindergarten.component_office_teacher.view;

import com.prinetra.kindergarten.component_office_teacher.bean.OfficeListBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OfficeListDataView extends BaseMarker {
    void showLoading();

    void onListSuccess(boolean refresh, @NotNull OfficeListBean bean);

    void onListFailure();

    void onAuditSuccess(@Nullable String id);

    void onDeleteSuccess(@Nullable String id);
}
