/*
 * Adds nothing to BasePresenter; it only fixes the view type to OnlineEmptyView.
 */
package com.prinetra.kindergarten.component_online_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_online_teacher.contract.OnlineEmptyView;

public final class OnlineRecordPresenter extends BasePresenter<OnlineEmptyView> {
}
