/*
 * Single callback for loaded StudentInfo entries; the list may be null, so implementers must
 * handle that case.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface NoticeFiguresView extends BaseMarker {

    void onFiguresLoaded(@Nullable List<StudentInfo> list);
}
