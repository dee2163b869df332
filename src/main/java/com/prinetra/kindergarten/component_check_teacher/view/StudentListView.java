/*
 * Delivers a loaded StudentInfo list on success, or an error text on failure, to the implementing
 * screen.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface StudentListView extends BaseMarker {
    void onSuccess(@NotNull List<StudentInfo> list);

    void onError(@NotNull String errInfo);
}
