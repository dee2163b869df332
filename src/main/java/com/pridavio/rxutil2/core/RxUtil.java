/*
 * Runs an RxTask with its value on the main thread, from whatever thread calls (push, Bluetooth
 * callbacks). Also stands for job.JobExecutor.execute.
 */
package com.pridavio.rxutil2.core;

import com.pridavio.rxutil2.core.task.RxTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RxUtil {
    public static <T> Disposable executeTask(final RxTask<T> task) {
        return Observable.just(task)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> t.doTask(t.getData()), Throwable::printStackTrace);
    }
}
