/*
 * Callbacks for a leave-management screen, where loading the list, deleting an entry and approving
 * one each report success or failure.
 */
package com.prinetra.kindergarten.component_leave_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_leave_teacher.bean.LeaveBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface LeaveManageView extends BaseMarker {

    void onListFailure();
    /**
     * The isHistory flag marks whether the data belongs to the history list.
     */
    void onListSuccess(boolean isHistory, @NotNull List<LeaveBean> data);

    void onDeleteFailure();
    void onDeleteSuccess(int position);

    void onApproveFailure();
    /**
     * Carries the approval content text along with the row position.
     */
    void onApproveSuccess(@NotNull LeaveBean bean, @NotNull String content, int position);
}
