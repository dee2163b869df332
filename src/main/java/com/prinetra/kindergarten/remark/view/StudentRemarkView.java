/*
 * Callbacks for student remarks. The success list is nullable, so implementers must handle null as
 * well as empty.
 */
package com.prinetra.kindergarten.remark.view;

import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface StudentRemarkView extends BaseMarker {
    void success(@Nullable List<RemarkStu> remarks);
    void onError(@NotNull String message);
}
