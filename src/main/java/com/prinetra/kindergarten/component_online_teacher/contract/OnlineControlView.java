/*
 * Reports the outcome of a control action as text, with one method for normal messages and one for
 * errors.
 */
package com.prinetra.kindergarten.component_online_teacher.contract;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface OnlineControlView extends BaseMarker {

    void onControlMessage(@NotNull String message);

    void onControlError(@NotNull String message);
}
