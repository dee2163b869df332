/*
 * What GrowthFilePresenter reports to the growth file editor: the record is saved, a stored photo
 * is deleted (its position in the grid), new photos are uploaded, or a request failed.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface GrowthFileView extends BaseMarker {
    void onAddSuccess();

    void onDelSuccess(int pos);

    void onUploadSuccess(@NotNull List<UploadResultBean> data);

    void onError(@NotNull String errorMsg);
}
