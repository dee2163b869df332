/*
 * Handles each one-second tick of EyeProtectTimer; a tick counts only while the application
 * reports a started activity and its top activity is alive. Counted ticks add 1000 ms to both used
 * and total time. Once used time reaches the reminder interval, the timer is reset, which stops
 * the ticks, and a popup showing the total time is opened.
 */
package com.prinetra.kindergarten.common_work.util;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.prinetra.kindergarten.common_work.application.BaseApplication;
import com.prinetra.kindergarten.common_work.dialog.DialogEyeProtect;

final class TickObserver<T> implements io.reactivex.functions.Consumer<Long> {
    public static final TickObserver instance = new TickObserver();

    @Override
    public final void accept(Long tick) {
        final Activity activity = BaseApplication.Companion.getApplication().getTopActivity();
        if (BaseApplication.Companion.getApplication().haveStartActivity()) {
            if (activity != null && ActivityUtils.isActivityAlive(activity)) {
                EyeProtectTimer timer = EyeProtectTimer.instance;
                timer.setUsedMillis(timer.getUsedMillis() + 1000L);
                timer = EyeProtectTimer.instance;
                timer.setTotalMillis(timer.getTotalMillis() + 1000L);
                if (EyeProtectTimer.instance.getUsedMillis() >= EyeProtectTimer.instance.getReminderIntervalMillis()) {
                    // Reset comes first so no ticks arrive while the popup is open;
                    // RemindDismissListener restarts counting on dismiss.
                    EyeProtectTimer.instance.reset();

                    DialogEyeProtect eyeProtect = new DialogEyeProtect(activity);
                    eyeProtect.setDurationByMillis(EyeProtectTimer.instance.getTotalMillis());

                    new com.lxj.xpopup.XPopup.Builder(BaseApplication.Companion.getApplication().getTopActivity()).dismissOnTouchOutside(Boolean.FALSE).setPopupCallback(new RemindDismissListener()).asCustom(eyeProtect).show();
                }
            }
        }
    }
}
