/*
 * Puts a request on the IO threads, delivers its result on the main thread and ends it when the
 * screen that started it is destroyed (RxLifecycle, through RxAppCompatActivity or RxFragment).
 * The waiting dialog is the observer's job (ProgressDataObserver).
 */
package com.pridavio.common_http.interceptor;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Transformer {
    public static <T> ObservableTransformer<T, T> switchSchedulers(final LifecycleProvider<?> owner) {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(owner.<T>bindToLifecycle());
    }

    public static <T> ObservableTransformer<T, T> switchSchedulers_fragment(LifecycleProvider<?> fragment) {
        return switchSchedulers(fragment);
    }
}
