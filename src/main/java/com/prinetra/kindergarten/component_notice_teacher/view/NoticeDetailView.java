/*
 * Receives the outcomes of notice detail work: a deletion by id, an audit result with its pass
 * flag, or a loaded, non-null notice.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NoticeDetailView extends BaseMarker {
    void onDeleteSuccess(@Nullable String id);

    void onAuditSuccess(@Nullable String id, boolean passed);

    void onDetailSuccess(@NotNull OfficeBean notice);
}
