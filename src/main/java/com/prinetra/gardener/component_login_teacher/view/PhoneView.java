/*
 * Callbacks PhonePresenter delivers for its three requests: SMS-code check, registration check and
 * SMS send. Each success passes the nullable response string, and each failure passes only the
 * message.
 */
package com.prinetra.gardener.component_login_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PhoneView extends BaseMarker {
    void checkSmsSuccess(@Nullable String data);

    void checkSmsError(@NotNull String errorMsg);

    void onPhonIsRegister(@Nullable String data);

    void onPhoneNotRegister(@NotNull String errorMsg);

    void onSendSmsSuccess(@Nullable String data);

    void onSendSmsError(@NotNull String errorMsg);
}
