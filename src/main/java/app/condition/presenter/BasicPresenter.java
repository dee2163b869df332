package app.condition.presenter;

import app.condition.view.BasicView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class BasicPresenter extends BasePresenter<BasicView> {
}
