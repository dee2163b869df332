/*
 * Receives the mark summary list and, through a separate call, the mark times. A failure is
 * signalled without detail, so it does not say which request failed.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime;
import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.MarkBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MarkSummaryView extends BaseMarker {
    void onListFailure();

    void onListSuccess(@NotNull List<MarkBean> markBeans);

    void showMarkTimes(@NotNull List<AttendanceTime> attendanceTimes);
}
