/*
 * Callbacks that StuListPresenter drives: list load success or error, and deletion success or
 * error.
 */
package com.prinetra.gardener.component_teacher_student_manager.view;

import com.prinetra.gardener.component_teacher_student_manager.bean.StuBean;
import com.prinetra.gardener.component_teacher_student_manager.bean.StuInfo;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

public interface StuListView extends BaseMarker {
    void deleteStuError(@NotNull String msg);

    /**
     * Receives the StuInfo and list position the presenter was given, so the deleted row can be
     * located without searching.
     */
    void deleteStuSuccess(@NotNull StuInfo stuInfo, int position);

    void error(@NotNull String msg);

    void success(@Nullable StuBean stuBean);
}
