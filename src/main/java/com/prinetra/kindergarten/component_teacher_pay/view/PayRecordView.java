/*
 * Callbacks for pay records: every list arrives with a loadMore flag, and a failure brings a
 * message.
 */
package com.prinetra.kindergarten.component_teacher_pay.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_pay.bean.PayRecord;

import java.util.List;

public interface PayRecordView extends BaseMarker {
    void showRecords(List<PayRecord> list, boolean loadMore);

    void onFail(String msg);
}
