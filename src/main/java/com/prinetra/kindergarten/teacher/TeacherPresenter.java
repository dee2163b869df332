/*
 * Ties BasePresenter to TeacherView and adds no behavior of its own.
 */
package com.prinetra.kindergarten.teacher;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

public final class TeacherPresenter extends BasePresenter<TeacherView> {}
