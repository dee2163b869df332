/*
 * View type of the passenger list screen; it declares nothing beyond BaseMarker.
 */
package com.prinetra.kindergarten.component_bus_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface BusPassengerView extends BaseMarker {
}
