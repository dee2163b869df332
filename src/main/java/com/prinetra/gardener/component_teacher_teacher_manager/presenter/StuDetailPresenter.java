/*
 * Presenter bound to StuDetailView through BasePresenter's type parameter; it adds no methods of
 * its own.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.presenter;

import com.prinetra.gardener.component_teacher_teacher_manager.view.StuDetailView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;

public final class StuDetailPresenter extends BasePresenter <StuDetailView> {
}
