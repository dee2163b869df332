/*
 * View of the function editor (FunctionEditActivity); it takes no presenter callbacks.
 */
package com.prinetra.kindergarten.component_campus_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface CampusTeacherView extends BaseMarker {
}
