/*
 * Presenter bound to RemarkView that adds no members beyond BasePresenter.
 */
package com.prinetra.kindergarten.remark;

import com.prinetra.gardener.component_remark_teacher.view.RemarkView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;

public final class StudentRemarkPresenter extends BasePresenter<RemarkView> {
}
