/*
 * Receives one page of school buses (refresh tells a first page from a further one) or a failure.
 */
package com.prinetra.kindergarten.component_bus_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_bus_teacher.bean.BusBean;

import java.util.List;

public interface BusListView extends BaseMarker {
    void onListSuccess(boolean refresh, List<BusBean> data);

    void onListFailure();
}
