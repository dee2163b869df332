/*
 * Marker view for OfficeListPresenter, adding no methods beyond BaseMarker.
 */
package com.prinetra.kindergarten.component_office_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface OfficeListView extends BaseMarker {
}
