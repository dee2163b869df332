package app.condition.presenter;

import app.condition.view.ConditionTeacherContactView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class ConditionTeacherContactPresenter extends BasePresenter<ConditionTeacherContactView> {
}
