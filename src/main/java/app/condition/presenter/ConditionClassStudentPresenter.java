package app.condition.presenter;

import app.condition.view.ConditionClassStudentView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class ConditionClassStudentPresenter extends BasePresenter<ConditionClassStudentView> {
}
