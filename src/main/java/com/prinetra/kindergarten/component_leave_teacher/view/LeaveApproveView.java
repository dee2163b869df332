/*
 * Callbacks for a leave-approval screen, where list loading, deletion and approval each report
 * success or failure.
 */
package com.prinetra.kindergarten.component_leave_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_leave_teacher.bean.LeaveBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface LeaveApproveView extends BaseMarker {

    void onListFailure();
    void onListSuccess(boolean isHistory, @NotNull List<LeaveBean> data);

    void onDeleteFailure();
    void onDeleteSuccess(int position);

    void onApproveFailure();
    /**
     * Like the LeaveManageView approval callback, but without a content string.
     */
    void onApproveSuccess(@NotNull LeaveBean bean, int position);
}
