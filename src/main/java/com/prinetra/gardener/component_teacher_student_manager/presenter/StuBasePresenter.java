/*
 * Empty presenter bound to StuBaseView; it adds nothing to what BasePresenter already provides.
 */
package com.prinetra.gardener.component_teacher_student_manager.presenter;

import com.prinetra.gardener.component_teacher_student_manager.view.StuBaseView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;

public final class StuBasePresenter extends BasePresenter<StuBaseView> {
}
