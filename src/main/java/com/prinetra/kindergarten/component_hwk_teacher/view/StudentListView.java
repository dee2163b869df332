/*
 * What StudentListPresenter reports: the students who have not finished a homework, or a failed
 * load.
 */
package com.prinetra.kindergarten.component_hwk_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface StudentListView extends BaseMarker {
    void onListSuccess(@NotNull List<StudentInfo> list);

    void onListFailure();
}
