/*
 * Marker view used by SaveCheckPresenter; it declares no callbacks.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface CheckView extends BaseMarker {
}
