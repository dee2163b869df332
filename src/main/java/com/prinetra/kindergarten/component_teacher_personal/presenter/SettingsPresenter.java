/*
 * Declares a presenter bound to BlankPersonalView that adds nothing to BasePresenter.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_teacher_personal.profile.BlankPersonalView;

public final class SettingsPresenter extends BasePresenter<BlankPersonalView> {

}
