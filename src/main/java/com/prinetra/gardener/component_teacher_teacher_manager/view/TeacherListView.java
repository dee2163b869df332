/*
 * Declares the same four callbacks as TeacherSearchView. List results may be null. A delete
 * reports the removed TeaInfo with its adapter position. Load and delete failures each arrive
 * as a message string.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.view;

import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaInfo;
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TeacherListView extends BaseMarker {
    void success(@Nullable TeaBean resonseData);

    void deleteTeaSuccess(@NotNull TeaInfo dataBean, int position);

    void error(@NotNull String error);

    void deleteStuError(@NotNull String str);
}
