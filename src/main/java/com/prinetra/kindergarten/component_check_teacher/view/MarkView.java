/*
 * Works in both directions: the view supplies the current class, date and type on request, and
 * receives mark counts, a finish flag and a success notice.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.ClassBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MarkView extends BaseMarker {

    @Nullable
    ClassBean currClass();

    @NotNull
    Date currDate();

    @NotNull
    String currType();

    void markNumCall(int num, boolean isFinish);

    void markSuccess();
}
