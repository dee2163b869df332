/*
 * Runs an action once on the main thread after a delay (in seconds, or in the given unit).
 * Disposing the result cancels it. Also stands for rxjava.RxTimerUtils.
 */
package com.pridavio.rxutil2.timer;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RxTimer {
    public static Disposable delay(long seconds, Consumer<Long> action) {
        return delay(seconds, TimeUnit.SECONDS, action, Throwable::printStackTrace);
    }

    public static Disposable delay(long time, TimeUnit unit, Consumer<Long> action, Consumer<Throwable> onError) {
        return Observable.timer(time, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, onError);
    }
}
