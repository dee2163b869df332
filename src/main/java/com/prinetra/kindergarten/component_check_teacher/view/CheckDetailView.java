/*
 * Declares no methods, so implementing it adds only the BaseMarker contract.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface CheckDetailView extends BaseMarker {
}
