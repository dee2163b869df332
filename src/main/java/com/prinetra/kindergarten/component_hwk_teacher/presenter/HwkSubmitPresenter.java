/*
 * Presenter typed to HwkParentView with no members beyond BasePresenter.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkParentView;

public final class HwkSubmitPresenter extends BasePresenter<HwkParentView> {
}
