/*
 * Presenter for ConditionTypesView; it declares no members, so all its behaviour comes from
 * BasePresenter.
 */
package com.prinetra.kindergarten.common_work.condition.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.condition.view.ConditionTypesView;

public final class ConditionTypesPresenter extends BasePresenter<ConditionTypesView> {

}
