/*
 * Adds nothing to BasePresenter; it only fixes the view type to OnlineRecordView.
 */
package com.prinetra.kindergarten.component_online_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_online_teacher.contract.OnlineRecordView;

public final class OnlineListPresenter extends BasePresenter<OnlineRecordView> {
}
