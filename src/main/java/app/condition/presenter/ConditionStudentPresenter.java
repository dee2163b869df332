package app.condition.presenter;

import app.condition.view.ConditionStudentView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class ConditionStudentPresenter extends BasePresenter<ConditionStudentView> {
}
