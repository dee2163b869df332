package app.condition.presenter;

import app.condition.view.EmptyView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class EmptyPresenter extends BasePresenter<EmptyView> {
}
