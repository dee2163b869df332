/*
 * Work in two steps: doInBackground on an IO thread turns the value into a result, onSuccess gets
 * that result on the main thread (AsyncTaskRunner.execute). Also stands for job.task.UiTask
 * (doInUi = onSuccess).
 */
package com.pridavio.rxutil2.rxjava.task;

public abstract class RxAsyncTask<T, R> {
    private final T data;

    public RxAsyncTask(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public abstract R doInBackground(T t);

    public abstract void onSuccess(R r);
}
