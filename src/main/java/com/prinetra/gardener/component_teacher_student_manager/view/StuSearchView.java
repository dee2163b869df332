/*
 * Callbacks that StuSearchPresenter drives: search result or error, and student deletion result or
 * error.
 */
package com.prinetra.gardener.component_teacher_student_manager.view;

import com.prinetra.gardener.component_teacher_student_manager.bean.StuBean;
import com.prinetra.gardener.component_teacher_student_manager.bean.StuInfo;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

public interface StuSearchView extends BaseMarker {
    void deleteStuError(@NotNull String msg);

    /**
     * Gets back the StuInfo and position passed to deleteStu, so the matching search result can be
     * removed directly.
     */
    void deleteStuSuccess(@NotNull StuInfo stuInfo, int position);

    void error(@NotNull String msg);

    void success(@Nullable StuBean stuBean);
}
