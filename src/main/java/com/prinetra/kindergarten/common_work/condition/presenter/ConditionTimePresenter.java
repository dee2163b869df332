/*
 * A presenter bound to ConditionTimeView that declares no members of its own, so all its behaviour
 * comes from BasePresenter.
 */
package com.prinetra.kindergarten.common_work.condition.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.condition.view.ConditionTimeView;

public final class ConditionTimePresenter extends BasePresenter<ConditionTimeView> {

}
