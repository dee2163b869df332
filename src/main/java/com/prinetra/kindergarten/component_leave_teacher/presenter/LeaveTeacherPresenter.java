/*
 * Binds LeaveTeacherView to BasePresenter and adds no behavior of its own.
 */
package com.prinetra.kindergarten.component_leave_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_leave_teacher.view.LeaveTeacherView;

public final class LeaveTeacherPresenter extends BasePresenter<LeaveTeacherView> {
}
