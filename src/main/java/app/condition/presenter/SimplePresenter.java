package app.condition.presenter;

import app.condition.view.SimpleView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class SimplePresenter extends BasePresenter<SimpleView> {
}
