/*
 * Delivers a loaded StudentInfo list on success, or an error text on failure, to the implementing
 * screen.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.List;

import g.e.b.e_2;

public interface StudentListView extends BaseMarker {
    void onSuccess(@e_2 List<StudentInfo> list);

    void onError(@e_2 String errInfo);
}
