/*
 * Callbacks that OfficePresenter drives. The detail bean is never null, while the audit and delete
 * callbacks echo back whatever id the caller passed, possibly null.
 */
package com.prinetra.kindergarten.component_office_teacher.view;

import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OfficeAuditView extends BaseMarker {
    void onDetailSuccess(@NotNull OfficeBean bean);

    void onAuditSuccess(@Nullable String id);

    void onDeleteSuccess(@Nullable String id);
}
