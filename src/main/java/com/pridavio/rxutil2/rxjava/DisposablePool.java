/*
 * Running jobs (timers, tasks) kept by a tag, usually the screen's, so the screen can end them
 * all with remove(tag) when it is destroyed. Also stands for job.SubscriptionManager and
 * rxjava.TaskPool, whose callers give the tag first.
 */
package com.pridavio.rxutil2.rxjava;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposablePool {
    private static final DisposablePool instance = new DisposablePool();
    private final Map<String, CompositeDisposable> pool = new HashMap<>();

    public static DisposablePool getInstance() {
        return instance;
    }

    public synchronized void add(Disposable disposable, String tag) {
        CompositeDisposable group = pool.get(tag);
        if (group == null) {
            group = new CompositeDisposable();
            pool.put(tag, group);
        }
        group.add(disposable);
    }

    public void add(String tag, Disposable disposable) {
        add(disposable, tag);
    }

    public synchronized void remove(String tag) {
        CompositeDisposable group = pool.remove(tag);
        if (group != null) {
            group.dispose();
        }
    }
}
