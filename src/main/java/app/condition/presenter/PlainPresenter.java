package app.condition.presenter;

import app.condition.view.PlainView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class PlainPresenter extends BasePresenter<PlainView> {
}
