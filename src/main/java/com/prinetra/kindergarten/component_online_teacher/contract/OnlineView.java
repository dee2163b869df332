/*
 * Empty contract that only inherits BaseMarker and declares no callbacks.
 */
package com.prinetra.kindergarten.component_online_teacher.contract;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface OnlineView extends BaseMarker {
}
