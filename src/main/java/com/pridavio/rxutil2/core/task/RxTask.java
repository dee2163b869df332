/*
 * A piece of work on a value, run on the main thread by RxUtil.executeTask (e.g. the
 * registration id reaching PushInit). Also stands for job.task.DataTask (onSuccess = doTask).
 */
package com.pridavio.rxutil2.core.task;

public abstract class RxTask<T> {
    private final T data;

    public RxTask(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public abstract void doTask(T t);
}
