package com.prinetra.kindergarten.common_work.util;

import d.a.b0;

import g.e.b.f_2;

import java.util.concurrent.TimeUnit;

/**
 * 每秒累计使用时长，达到提醒间隔时由 TickObserver 弹出护眼提示。
 */
public final class EyeProtectTimer {

    private static long usedMillis;

    private static long totalMillis;

    @f_2
    private static d.a.t0.c_2 subscription;

    private static long reminderIntervalMillis = 30 * 60 * 1000L;

    public static final EyeProtectTimer instance = new EyeProtectTimer();

    private EyeProtectTimer() {
    }

    public final void start() {
        reset();
        subscription = b0.interval(1000L, TimeUnit.MILLISECONDS, io.reactivex.android.c.a_2.c())
                .subscribe(TickObserver.instance);
    }

    public final void reset() {
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = null;
        usedMillis = 0;
    }


    public final long getUsedMillis() {
        return usedMillis;
    }

    public final void setUsedMillis(long usedMillis) {
        EyeProtectTimer.usedMillis = usedMillis;
    }


    @f_2
    public final d.a.t0.c_2 getSubscription() {
        return subscription;
    }

    public final void setSubscription(@f_2 d.a.t0.c_2 subscription) {
        EyeProtectTimer.subscription = subscription;
    }

    public final long getReminderIntervalMillis() {
        return reminderIntervalMillis;
    }

    public final long getTotalMillis() {
        return totalMillis;
    }

    public final void setTotalMillis(long totalMillis) {
        EyeProtectTimer.totalMillis = totalMillis;
    }
}
