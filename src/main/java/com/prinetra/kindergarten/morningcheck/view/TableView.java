/*
 * View callbacks for the statistics table; they receive an MCheckTableBean or a failure message.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableBean;

import g.e.b.e_2;

public interface TableView extends BaseMarker {
    void onSuccess(@e_2  MCheckTableBean data);
    void onFail(@e_2 String info);
}
