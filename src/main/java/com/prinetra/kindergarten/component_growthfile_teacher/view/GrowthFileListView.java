/*
 * What GrowthFileListPresenter reports to the growth file list: a page, a failed load (with its
 * message), a deleted record (its row) and a failed deletion.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_growthfile_teacher.bean.GrowthFileBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GrowthFileListView extends BaseMarker {
    void onListSuccess(@NotNull List<GrowthFileBean> data);

    void onListError(@NotNull String errorMsg);

    void onDelSuccess(int position);

    void onError(@NotNull String errorMsg);
}
