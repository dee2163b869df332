package app.condition.presenter;

import app.condition.view.BlankView;

import com.prinetra.kindergarten.common_work.base.BasePresenter;

/**
 * presenter
 */
public final class BlankPresenter extends BasePresenter<BlankView> {
}
