/*
 * Login outcome callbacks: success carries nothing, failure carries both error code and message.
 */
package com.prinetra.gardener.component_login_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface LoginView extends BaseMarker {
    void onSuccess();

    void onError(int errorCode, @NotNull String errorMsg);
}
