package com.prinetra.kindergarten.common_work.util;

import android.app.Activity;

import com.blankj.utilcode.util.a_2;
import com.prinetra.kindergarten.common_work.application.BaseApplication;
import com.prinetra.kindergarten.common_work.dialog.DialogEyeProtect;

final class TickObserver<T> implements d.a.w0.g_2<Long> {
    public static final TickObserver instance = new TickObserver();

    @Override
    public final void accept(Long tick) {
        final Activity activity = BaseApplication.Companion.a().getTopActivity();
        if (BaseApplication.Companion.a().haveStartActivity()) {
            if (activity != null && a_2.P(activity)) {
                EyeProtectTimer timer = EyeProtectTimer.instance;
                timer.setUsedMillis(timer.getUsedMillis() + 1000L);
                timer = EyeProtectTimer.instance;
                timer.setTotalMillis(timer.getTotalMillis() + 1000L);
                if (EyeProtectTimer.instance.getUsedMillis() >= EyeProtectTimer.instance.getReminderIntervalMillis()) {
                    EyeProtectTimer.instance.reset();

                    DialogEyeProtect eyeProtect = new DialogEyeProtect(activity);
                    eyeProtect.setDurationByMillis(EyeProtectTimer.instance.getTotalMillis());

                    new com.lxj.xpopup.b_2.a_2(BaseApplication.Companion.a().getTopActivity()).J(Boolean.FALSE).g0(new RemindDismissListener()).r(eyeProtect).show();
                }
            }
        }
    }
}
