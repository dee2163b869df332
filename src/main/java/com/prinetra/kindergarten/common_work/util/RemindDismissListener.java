/*
 * Restarts the eye-protection timer each time the reminder popup closes, which clears usedMillis
 * and begins a fresh one-second interval.
 */
package com.prinetra.kindergarten.common_work.util;

import com.lxj.xpopup.core.BasePopupView;

import org.jetbrains.annotations.Nullable;

/**
 * 提示框关闭后重新开始计时。
 */
public final class RemindDismissListener extends com.lxj.xpopup.interfaces.SimpleCallback {
    RemindDismissListener() {
    }

    @Override
    public void onDismiss(@Nullable BasePopupView popupView) {
        super.onDismiss(popupView);
        EyeProtectTimer.instance.start();
    }
}
