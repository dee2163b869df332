package app.condition.presenter;

import app.condition.view.HideIdsView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class ConditionStudentTeacherContactPresenter extends BasePresenter<HideIdsView> {
}
