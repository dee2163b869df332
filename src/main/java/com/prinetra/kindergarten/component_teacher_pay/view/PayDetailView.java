/*
 * Callbacks for loading pay detail: a PayDetail on success, or a message on failure.
 */
package com.prinetra.kindergarten.component_teacher_pay.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_pay.bean.PayDetail;

public interface PayDetailView extends BaseMarker {
    void onFail(String msg);

    void onSuccess(PayDetail detail);
}
