/*
 * Works in both directions: the view supplies the current class, date and type on request, and
 * receives mark counts, a finish flag and a success notice.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.ClassBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.Date;

import g.e.b.e_2;
import g.e.b.f_2;

public interface MarkView extends BaseMarker {

    @f_2
    ClassBean currClass();

    @e_2
    Date currDate();

    @e_2
    String currType();

    void markNumCall(int num, boolean isFinish);

    void markSuccess();
}
