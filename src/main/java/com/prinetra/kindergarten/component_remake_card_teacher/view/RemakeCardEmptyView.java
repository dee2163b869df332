/*
 * Marker-only view for RemakeCardEmptyPresenter; it declares no callbacks.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface RemakeCardEmptyView extends BaseMarker {
}
