/*
 * View callbacks for loading the list of check tags, reporting a failure message and confirming a
 * save.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.morningcheck.bean.MCheckTagBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TagView extends BaseMarker {
    void onGetSuccess(@NotNull List<MCheckTagBean> data);
    void onFail(@NotNull String info);

    void onSaveSuccess();
}
