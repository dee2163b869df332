package app.condition.presenter;

import app.condition.view.ConditionTimeTypeStudentView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class ConditionTimeTypeStudentPresenter extends BasePresenter<ConditionTimeTypeStudentView> {
}
