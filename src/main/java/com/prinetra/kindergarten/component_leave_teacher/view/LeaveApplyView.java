/*
 * Callbacks a leave-application screen receives when a submission succeeds or fails.
 */
package com.prinetra.kindergarten.component_leave_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface LeaveApplyView extends BaseMarker {

    void onApplyFailure();
    void onApplySuccess();
}
