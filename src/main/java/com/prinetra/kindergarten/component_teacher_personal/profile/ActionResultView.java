/*
 * Two-outcome callback where success carries no data and failure carries a non-null message.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface ActionResultView extends BaseMarker {
    void onSuccess();
    void onError(@NotNull String message);
}
