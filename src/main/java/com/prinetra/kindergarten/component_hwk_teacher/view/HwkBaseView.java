/*
 * View of the homework search screen; it needs nothing beyond BaseMarker.
 */
package com.prinetra.kindergarten.component_hwk_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface HwkBaseView extends BaseMarker {
}
