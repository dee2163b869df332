/*
 * View callbacks for loading the list of check tags, reporting a failure message and confirming a
 * save.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.morningcheck.bean.MCheckTagBean;

import java.util.List;

import g.e.b.e_2;

public interface TagView extends BaseMarker {
    void onGetSuccess(@e_2 List<MCheckTagBean> data);
    void onFail(@e_2 String info);

    void onSaveSuccess();
}
