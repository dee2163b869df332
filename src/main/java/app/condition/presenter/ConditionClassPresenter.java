package app.condition.presenter;

import app.condition.view.ConditionClassView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class ConditionClassPresenter extends BasePresenter<ConditionClassView> {
}
