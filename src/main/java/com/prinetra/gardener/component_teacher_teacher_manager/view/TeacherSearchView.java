/*
 * Callbacks for a teacher search screen. On success a possibly null TeaBean arrives. A
 * delete confirmation carries the removed TeaInfo and its list position so the row can be
 * dropped. Failures arrive as strings.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.view;

import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaInfo;
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TeacherSearchView extends BaseMarker {
    void success(@Nullable TeaBean resonseData);

    void deleteTeaSuccess(@NotNull TeaInfo dataBean, int position);

    void error(@NotNull String error);

    void deleteStuError(@NotNull String str);
}
