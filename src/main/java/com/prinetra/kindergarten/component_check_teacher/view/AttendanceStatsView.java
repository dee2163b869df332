/*
 * Receives attendance statistics as lists of types, days, names, order keys and sex values, with a
 * total, an optional children list and paging values. A failure arrives as a message string.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean;

import java.util.List;

import g.e.b.e_2;
import g.e.b.f_2;

public interface AttendanceStatsView extends BaseMarker {
    void showAttendanceStats(@e_2 List<Integer> types, @e_2 List<Float> days, @e_2 List<String> names, @e_2 List<Integer> orderKeys, @e_2 List<String> sex, int total, @f_2 List<AttendanceBean> children, int page, int pageSize);

    void onFail(@e_2 String string);
}
