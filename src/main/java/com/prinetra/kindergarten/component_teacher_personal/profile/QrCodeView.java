/*
 * Callbacks a QR code screen receives: a bare signal to show the code, a QrBean with code timing,
 * an OpenBean after opening an account, and error messages.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.common_work.bean.QrBean;
import com.prinetra.kindergarten.component_teacher_personal.bean.OpenBean;

import org.jetbrains.annotations.NotNull;

public interface QrCodeView extends BaseMarker {
    void showCode();
    void getCodeTime(@NotNull QrBean bean);
    void onError(@NotNull String message);
    void onOpenAccount(@NotNull OpenBean bean);
}
