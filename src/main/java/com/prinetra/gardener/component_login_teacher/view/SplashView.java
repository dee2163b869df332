/*
 * Receives the agreement URL chosen by SplashPresenter.loadAgreement and the login outcome; only
 * failure carries the error code and message.
 */
package com.prinetra.gardener.component_login_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface SplashView extends BaseMarker {
    void jumpAgreement(@NotNull String url);

    void login_success();

    void login_failed(int errorCode, @NotNull String errorMsg);
}
