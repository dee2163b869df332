/*
 * Presenter typed to HwkTeacherView that adds no members to BasePresenter.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkTeacherView;

public final class HwkReviewPresenter extends BasePresenter<HwkTeacherView> {

}
