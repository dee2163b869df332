/*
 * Receives the outcome of ResetPresenter.resetPassword: the nullable response string on success,
 * or only the error message on failure.
 */
package com.prinetra.gardener.component_login_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResetView extends BaseMarker {
    void onResetSuccess(@Nullable String data);

    void onResetError(@NotNull String errorMsg);
}
