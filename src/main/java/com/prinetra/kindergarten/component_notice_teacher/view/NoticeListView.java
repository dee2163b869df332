/*
 * Callbacks for a paged notice list: a loaded page flagged by isRefresh, the end of loading, a
 * failed load, and the deletion or audit of one item by a nullable id.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeListBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NoticeListView extends BaseMarker {

    void onListLoaded(boolean isRefresh, @NotNull OfficeListBean data);

    void onLoadComplete();

    void onListFailure();

    void onDeleteSuccess(@Nullable String id);

    void onAuditSuccess(@Nullable String id, boolean passed);
}
