/*
 * Receives attendance figures as lists of types, day counts, values, order keys and sex values,
 * with a total, an optional children list and paging numbers. A failure arrives as a message
 * string.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AttendanceView extends BaseMarker {
    void showAttendanceList(@NotNull List<Integer> types, @NotNull List<Float> countDay, @NotNull List<String> values, @NotNull List<Integer> orderKeys, @NotNull List<String> sexValues, int total, @Nullable List<AttendanceBean> children, int page, int pageSize);

    void onFail(@NotNull String string);
}
