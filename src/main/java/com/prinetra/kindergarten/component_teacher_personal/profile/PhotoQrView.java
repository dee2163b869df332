/*
 * Callbacks for a photo and QR code screen: show-code and plain success signals, a photo message,
 * QrBean timing data, and errors.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.common_work.bean.QrBean;

import org.jetbrains.annotations.NotNull;

public interface PhotoQrView extends BaseMarker {
    void showCode();
    void onPhotoSuccess(@NotNull String message);
    void onSuccess();
    void getCodeTime(@NotNull QrBean bean);
    void onError(@NotNull String message);
}
