/*
 * Callbacks for a collect request: a non-null CollectBean on success, or a non-null message on
 * failure.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_personal.bean.CollectBean;

import org.jetbrains.annotations.NotNull;

public interface CollectView extends BaseMarker {
    void onSuccess(@NotNull CollectBean bean);
    void onError(@NotNull String message);
}
