/*
 * Marker view for CheckPresenter that declares no methods of its own.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface DataView extends BaseMarker {
}
