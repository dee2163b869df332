/*
 * View contract extending BaseMarker that declares no callbacks of its own.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface StuDetailView extends BaseMarker {
}
