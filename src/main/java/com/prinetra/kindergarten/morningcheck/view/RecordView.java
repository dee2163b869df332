/*
 * View callbacks for a check record query; they receive either the counted list of MCheckListBean
 * results or a failure message.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean;
import com.prinetra.kindergarten.morningcheck.bean.MCheckListBean;

import org.jetbrains.annotations.NotNull;

public interface RecordView extends BaseMarker {
    void getRecordSuccess(@NotNull InfoWithCountBean<MCheckListBean> infos);

    void getRecordFail(@NotNull  String msg);

}
