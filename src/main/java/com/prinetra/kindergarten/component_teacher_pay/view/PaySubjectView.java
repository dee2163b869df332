/*
 * Callbacks for loading pay subjects: the PaySubject list on success, or a message on failure.
 */
package com.prinetra.kindergarten.component_teacher_pay.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_pay.bean.PaySubject;

import java.util.List;

public interface PaySubjectView extends BaseMarker {
    void onFail(String msg);

    void onSuccess(List<PaySubject> list);
}
