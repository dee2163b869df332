/*
 * Receives attendance statistics as lists of types, days, names, order keys and sex values, with a
 * total, an optional children list and paging values. A failure arrives as a message string.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AttendanceStatsView extends BaseMarker {
    void showAttendanceStats(@NotNull List<Integer> types, @NotNull List<Float> days, @NotNull List<String> names, @NotNull List<Integer> orderKeys, @NotNull List<String> sex, int total, @Nullable List<AttendanceBean> children, int page, int pageSize);

    void onFail(@NotNull String string);
}
