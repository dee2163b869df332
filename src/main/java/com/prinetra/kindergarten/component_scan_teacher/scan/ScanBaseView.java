/*
 * Declares an empty view contract that only inherits the BaseMarker type.
 */
package com.prinetra.kindergarten.component_scan_teacher.scan;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface ScanBaseView extends BaseMarker {
}
