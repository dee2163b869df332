/*
 * Binds BasePresenter to BusPassengerView; the passenger list loads through its fragment.
 */
package com.prinetra.kindergarten.component_bus_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_bus_teacher.view.BusPassengerView;

public final class PassengerPresenter extends BasePresenter<BusPassengerView> {
}
