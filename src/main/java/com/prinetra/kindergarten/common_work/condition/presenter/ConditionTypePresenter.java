/*
 * A presenter bound to ConditionTypeView that declares no members of its own, so all its behaviour
 * comes from BasePresenter.
 */
package com.prinetra.kindergarten.common_work.condition.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.condition.view.ConditionTypeView;

public final class ConditionTypePresenter extends BasePresenter<ConditionTypeView> {

}
