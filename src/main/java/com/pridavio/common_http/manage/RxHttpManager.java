/*
 * Requests in flight by tag: BaseObserver adds each subscription under its setTag() and cancels
 * the tag on completion, which disposes every request still running under it. A null tag (the
 * default) is not tracked, so one request's completion never disposes untagged others.
 */
package com.pridavio.common_http.manage;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxHttpManager {
    private static final RxHttpManager instance = new RxHttpManager();
    private final Map<String, CompositeDisposable> requests = new HashMap<>();

    public static RxHttpManager get() {
        return instance;
    }

    public synchronized void add(String tag, Disposable disposable) {
        if (tag == null) {
            return;
        }
        CompositeDisposable group = requests.get(tag);
        if (group == null) {
            group = new CompositeDisposable();
            requests.put(tag, group);
        }
        group.add(disposable);
    }

    public synchronized void cancel(String tag) {
        CompositeDisposable group = tag == null ? null : requests.remove(tag);
        if (group != null) {
            group.dispose();
        }
    }
}
