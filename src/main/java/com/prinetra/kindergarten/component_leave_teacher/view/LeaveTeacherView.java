/*
 * Empty marker view interface that LeaveTeacherPresenter is parameterized with.
 */
package com.prinetra.kindergarten.component_leave_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface LeaveTeacherView extends BaseMarker {
}
