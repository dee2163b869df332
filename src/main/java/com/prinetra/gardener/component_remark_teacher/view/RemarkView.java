/*
 * Marker interface for remark views that adds nothing to BaseMarker.
 */
package com.prinetra.gardener.component_remark_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface RemarkView extends BaseMarker {
}
