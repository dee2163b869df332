/*
 * Presenter for a NoticeBaseView with no methods of its own; all behavior comes from
 * BasePresenter.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeBaseView;

public final class NoticeTypePresenter extends BasePresenter<NoticeBaseView> {
}
