/*
 * Binds BasePresenter to CheckTeacherView and declares no requests or state of its own.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_check_teacher.view.CheckTeacherView;

public final class CheckMarkPresenter extends BasePresenter<CheckTeacherView> {
}
