/*
 * Carries the same figures as AttendanceView's list call but without page or pageSize, so one call
 * delivers a whole detail set; no failure callback exists.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean;

import java.util.List;

import g.e.b.e_2;
import g.e.b.f_2;

public interface AttendanceDetailView extends BaseMarker {
    void showAttendanceDetail(@e_2 List<Integer> types, @e_2 List<Float> countDay, @e_2 List<String> values, @e_2 List<Integer> orderKeys, @e_2 List<String> sexValues, int total, @f_2 List<AttendanceBean> children);
}
