/*
 * Callback contract for a calendar screen, receiving a month's instruction text and the list of
 * calendar entries to display.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.CalendarBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CalendarView extends BaseMarker {
    void show_month_instructions(@Nullable String instructions);

    void success(@NotNull List<CalendarBean> calendarBeans);
}
