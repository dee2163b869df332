/*
 * Callbacks delivering a list of PayStatics items on success, or a message on failure.
 */
package com.prinetra.kindergarten.component_teacher_pay.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_pay.bean.PayStatics;

import java.util.List;

public interface PayStaticsView extends BaseMarker {
    void onSuccess(List<PayStatics> list);

    void onFail(String msg);
}
