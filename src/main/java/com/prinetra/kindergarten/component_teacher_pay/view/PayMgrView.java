/*
 * Callbacks delivering a list of PayMgr items on success, or a message on failure.
 */
package com.prinetra.kindergarten.component_teacher_pay.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_pay.bean.PayMgr;

import java.util.List;

public interface PayMgrView extends BaseMarker {
    void onSuccess(List<PayMgr> list);

    void onFail(String msg);
}
