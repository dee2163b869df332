/*
 * Receives loaded check statuses as an ArrayList on success, or a failure signal without any
 * message or cause.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.CheckStatusBean;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface CheckStatusView extends BaseMarker {
    void onStatusSuccess(@NotNull ArrayList<CheckStatusBean> statusBeans);

    void onStatusFailure();
}
