/*
 * Status callback pair: a data-free onSuccess, or onError with a non-null message.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface ActionStatusView extends BaseMarker {
    void onSuccess();
    void onError(@NotNull String message);
}
