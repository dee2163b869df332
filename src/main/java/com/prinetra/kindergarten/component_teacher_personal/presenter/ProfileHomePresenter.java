/*
 * Declares a presenter bound to EmptyPersonalView that adds no methods or state to BasePresenter.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_teacher_personal.profile.EmptyPersonalView;

public final class ProfileHomePresenter extends BasePresenter<EmptyPersonalView> {

}
