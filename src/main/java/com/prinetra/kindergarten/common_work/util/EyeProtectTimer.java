/*
 * Counts use time for the eye-protection reminder in static fields shared through the single
 * instance. start resets and subscribes TickObserver to a one-second interval on the Android main
 * thread; TickObserver adds 1000 ms per counted tick and calls reset when the interval is reached.
 */
package com.prinetra.kindergarten.common_work.util;

import io.reactivex.Observable;

import org.jetbrains.annotations.Nullable;

import java.util.concurrent.TimeUnit;

/**
 * 每秒累计使用时长，达到提醒间隔时由 TickObserver 弹出护眼提示。
 */
public final class EyeProtectTimer {

    private static long usedMillis;

    /**
     * Unlike usedMillis, reset never clears this, so it keeps growing across reminders.
     */
    private static long totalMillis;

    @Nullable
    private static io.reactivex.disposables.Disposable subscription;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, that is 1800 counted ticks.
     */
    private static long reminderIntervalMillis = 30 * 60 * 1000L;

    public static final EyeProtectTimer instance = new EyeProtectTimer();

    private EyeProtectTimer() {
    }

    public final void start() {
        // Disposes any earlier subscription first so two intervals never tick at once.
        reset();
        subscription = Observable.interval(1000L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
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


    @Nullable
    public final io.reactivex.disposables.Disposable getSubscription() {
        return subscription;
    }

    public final void setSubscription(@Nullable io.reactivex.disposables.Disposable subscription) {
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
