package app.condition.presenter;

import app.condition.view.MarkerView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class MarkerPresenter extends BasePresenter<MarkerView> {
}
