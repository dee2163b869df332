/*
 * What HwkDoneDetailPresenter reports for one submission: its detail and the adding or deleting
 * of a teacher's comment.
 */
package com.prinetra.kindergarten.component_hwk_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkDoneDetailBean;

import org.jetbrains.annotations.Nullable;

public interface HwkDoneDetailView extends BaseMarker {
    void onDetailSuccess(@Nullable HwkDoneDetailBean data);

    void onCommentAddSuccess();

    void onCommentDeleteSuccess(@Nullable String plId);
}
