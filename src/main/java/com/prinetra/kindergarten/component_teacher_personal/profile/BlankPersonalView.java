/*
 * Marker contract with no methods, extending BaseMarker only.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface BlankPersonalView extends BaseMarker{
}
