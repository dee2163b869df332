/*
 * Marker contract with no methods, extending BaseMarker only.
 */
package com.prinetra.kindergarten.remark.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface EmptyRemarkView extends BaseMarker {
}
