/*
 * The hooks BaseObserver turns the RxJava callbacks into; the observer classes implement them.
 */
package com.pridavio.common_http.interfaces;

import io.reactivex.disposables.Disposable;

public interface ISubscriber<T> {
    void doOnSubscribe(Disposable d);

    void doOnNext(T t);

    void doOnError(int code, String errorMsg);

    void doOnCompleted();
}
