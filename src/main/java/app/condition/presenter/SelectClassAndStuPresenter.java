package app.condition.presenter;

import app.condition.view.SelectClassAndStuView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class SelectClassAndStuPresenter extends BasePresenter<SelectClassAndStuView> {
}
