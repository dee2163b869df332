/*
 * What HwkCommentPresenter reports for the finished submissions of a homework: the list, a failed
 * load, and the adding or deleting of a comment.
 */
package com.prinetra.kindergarten.component_hwk_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkDoneBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface HwkDoneListView extends BaseMarker {
    void onListSuccess(@NotNull List<HwkDoneBean> list);

    void onListFailure();

    void onCommentAddSuccess();

    void onCommentDeleteSuccess(@Nullable String plId);
}
