package com.prinetra.kindergarten.common_work.util;

import com.lxj.xpopup.core.BasePopupView;

import g.e.b.f_2;

/**
 * 提示框关闭后重新开始计时。
 */
public final class RemindDismissListener extends com.lxj.xpopup.e.h {
    RemindDismissListener() {
    }

    @Override
    public void e(@f_2 BasePopupView popupView) {
        super.e(popupView);
        EyeProtectTimer.instance.start();
    }
}
