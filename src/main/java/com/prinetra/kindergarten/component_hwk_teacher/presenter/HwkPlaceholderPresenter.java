/*
 * Presenter typed to HwkBaseView that declares nothing beyond what BasePresenter provides.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkBaseView;

public final class HwkPlaceholderPresenter extends BasePresenter<HwkBaseView> {
}
