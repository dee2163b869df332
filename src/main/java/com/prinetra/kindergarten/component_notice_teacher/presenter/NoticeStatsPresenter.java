/*
 * Empty presenter for a NoticeSendView; all of its behavior comes from BasePresenter alone.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeSendView;

public final class NoticeStatsPresenter extends BasePresenter<NoticeSendView> {
}
