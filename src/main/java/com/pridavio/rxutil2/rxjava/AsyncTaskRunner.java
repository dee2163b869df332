/*
 * Runs an RxAsyncTask: doInBackground on an IO thread, then onSuccess with its result (null
 * allowed) on the main thread. Disposing the result stops what has not run yet. Also stands for
 * job.JobUtils.execute.
 */
package com.pridavio.rxutil2.rxjava;

import com.pridavio.rxutil2.rxjava.task.RxAsyncTask;

import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AsyncTaskRunner {
    public static <T, R> Disposable execute(final RxAsyncTask<T, R> task) {
        return Observable.just(task)
                .observeOn(Schedulers.io())
                .map(t -> Collections.singletonList(t.doInBackground(t.getData())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> task.onSuccess(result.get(0)), Throwable::printStackTrace);
    }
}
