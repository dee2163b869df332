/*
 * Marker view for StatusPresenter with no methods of its own.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface StatusView extends BaseMarker {
}
