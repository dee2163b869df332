/*
 * Presenter bound to EmptyRemarkView, adding nothing to BasePresenter.
 */
package com.prinetra.kindergarten.remark;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.remark.view.EmptyRemarkView;

public final class RemarkCommonPresenter extends BasePresenter<EmptyRemarkView> {
}
