/*
 * Single callback reporting saved StudentInfo entries; the list is nullable and implementers must
 * allow for null.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface NoticeFiguresListView extends BaseMarker {
    void onFiguresSaved(@Nullable List<StudentInfo> list);
}
