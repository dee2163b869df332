/*
 * Receives check records with a caller-chosen isReset flag, a separate list of attendance times,
 * and a failure signal that carries no detail.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime;
import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.CheckBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CheckListView extends BaseMarker {
    void showCheckList(@NotNull List<CheckBean> list, boolean isReset);

    void showAttendanceTimes(@NotNull List<AttendanceTime> list);

    void onListFailure();
}
