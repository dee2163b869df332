/*
 * Presenter for CourseView; it declares nothing itself, so BasePresenter supplies everything.
 */
package com.prinetra.kindergarten.common_work.module.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.module.view.CourseView;

public final class CoursePresenter extends BasePresenter<CourseView> {

}
