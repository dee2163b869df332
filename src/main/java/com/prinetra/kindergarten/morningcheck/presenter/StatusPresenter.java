/*
 * Presenter bound to StatusView that adds no members to BasePresenter.
 */
package com.prinetra.kindergarten.morningcheck.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.morningcheck.view.StatusView;

public final class StatusPresenter extends BasePresenter<StatusView> {
}
