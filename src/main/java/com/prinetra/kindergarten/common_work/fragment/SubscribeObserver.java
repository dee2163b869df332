/*
 * RxJava observer for the storage permission request started from the save dialog. When the
 * permission is granted it asks the owning fragment to save the image at the stored URL. A denial,
 * an error or completion does nothing.
 */
package com.prinetra.kindergarten.common_work.fragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class SubscribeObserver implements Observer<Boolean> {

    final WebBrowserFragment owner;
    final String url;

    SubscribeObserver(WebBrowserFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Boolean granted) {
        // A false value is dropped silently, so the user sees no message when permission is
        // refused.
        if (granted) {
            //保存图片
            owner.saveImage(url);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
