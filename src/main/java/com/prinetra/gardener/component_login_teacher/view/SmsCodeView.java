/*
 * Callbacks LoginPresenter delivers: a code-check result whose success carries only a Void, and an
 * SMS-send result; failures carry just the message.
 */
package com.prinetra.gardener.component_login_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SmsCodeView extends BaseMarker {
    void onCheckSuccess(@Nullable Void data);

    void onCheckError(@NotNull String errorMsg);

    void onSendSmsSuccess(@Nullable String data);

    void onSendSmsError(@NotNull String errorMsg);
}
