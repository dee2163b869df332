/*
 * Another empty view contract that adds nothing beyond the BaseMarker type.
 */
package com.prinetra.kindergarten.component_scan_teacher.scan;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface ScanStateView extends BaseMarker {
}
