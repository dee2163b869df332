/*
 * Carries the same figures as AttendanceView's list call but without page or pageSize, so one call
 * delivers a whole detail set; no failure callback exists.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AttendanceDetailView extends BaseMarker {
    void showAttendanceDetail(@NotNull List<Integer> types, @NotNull List<Float> countDay, @NotNull List<String> values, @NotNull List<Integer> orderKeys, @NotNull List<String> sexValues, int total, @Nullable List<AttendanceBean> children);
}
