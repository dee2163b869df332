/*
 * Marker view for OfficeStatisticsPresenter, with no methods beyond BaseMarker.
 */
package com.prinetra.kindergarten.component_office_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface OfficeStatisticsView extends BaseMarker {
}
