/*
 * View callbacks for the statistics table; they receive an MCheckTableBean or a failure message.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableBean;

import org.jetbrains.annotations.NotNull;

public interface TableView extends BaseMarker {
    void onSuccess(@NotNull  MCheckTableBean data);
    void onFail(@NotNull String info);
}
