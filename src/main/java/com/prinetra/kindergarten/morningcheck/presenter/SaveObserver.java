/*
 * Observer with progress display for the save request. It keeps the activity it was created with,
 * and its success and error handlers take no action.
 */
package com.prinetra.kindergarten.morningcheck.presenter;

import android.content.Context;

import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SaveObserver extends ProgressDataObserver<String> {

    /**
     * Package-private, so only classes in this package, such as SaveCheckPresenter, can create it.
     */
    SaveObserver(RxAppCompatActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    final RxAppCompatActivity activity;

    @Override
    protected void onSuccess(@Nullable String bean) {
    }


    @Override
    protected void onError(int errorNo, @NotNull String strMsg) {

    }

}
