/*
 * Observer for the image-delete request that overrides both result handlers with empty bodies, so
 * a delete reports nothing further.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter;

import android.content.Context;

import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeleteImageObserver extends ProgressDataObserver<Void> {
    final RxAppCompatActivity activity;

    /**
     * The activity is stored in the field and also handed to the superclass as its Context.
     */
    DeleteImageObserver(RxAppCompatActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(@Nullable Void data) {
    }

    @Override
    protected void onError(int code, @NotNull String msg) {
    }
}
