/*
 * Declares a presenter bound to PersonalView that adds nothing to BasePresenter.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_teacher_personal.profile.PersonalView;

public final class MinePresenter extends BasePresenter<PersonalView> {

}
