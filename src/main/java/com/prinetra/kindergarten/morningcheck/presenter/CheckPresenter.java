/*
 * Presenter bound to DataView that adds nothing to BasePresenter.
 */
package com.prinetra.kindergarten.morningcheck.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.morningcheck.view.DataView;

public final class CheckPresenter extends BasePresenter<DataView> {
}
