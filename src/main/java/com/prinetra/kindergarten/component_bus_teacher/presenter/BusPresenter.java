/*
 * Binds BasePresenter to BusView; the search screen's list loads through its fragment.
 */
package com.prinetra.kindergarten.component_bus_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_bus_teacher.view.BusView;

public final class BusPresenter extends BasePresenter<BusView> {
}
