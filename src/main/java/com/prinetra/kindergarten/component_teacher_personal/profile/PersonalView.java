/*
 * Declares no methods of its own and only extends BaseMarker.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface PersonalView extends BaseMarker {
}
