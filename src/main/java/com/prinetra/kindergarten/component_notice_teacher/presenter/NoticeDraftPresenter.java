/*
 * Presenter typed to NoticeCountView that declares no members beyond what BasePresenter already
 * supplies.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeCountView;

public final class NoticeDraftPresenter extends BasePresenter<NoticeCountView> {
}
