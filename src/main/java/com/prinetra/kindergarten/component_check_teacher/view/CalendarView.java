/*
 * Callback contract for a calendar screen, receiving a month's instruction text and the list of
 * calendar entries to display.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.CalendarBean;

import java.util.List;

import g.e.b.e_2;
import g.e.b.f_2;

public interface CalendarView extends BaseMarker {
    void show_month_instructions(@f_2 String instructions);

    void success(@e_2 List<CalendarBean> calendarBeans);
}
