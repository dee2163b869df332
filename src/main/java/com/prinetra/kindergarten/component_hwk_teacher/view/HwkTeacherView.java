/*
 * View of the homework execution screen; it needs nothing beyond BaseMarker.
 */
package com.prinetra.kindergarten.component_hwk_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface HwkTeacherView extends BaseMarker {
}
