/*
 * Binds BasePresenter to a NoticeReadView and adds nothing; every behavior is inherited from the
 * base class.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeReadView;

public final class NoticeSearchPresenter extends BasePresenter<NoticeReadView> {
}
