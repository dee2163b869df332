/*
 * Observes an attachment delete call with success and error handlers that do nothing, so the only
 * reaction to either outcome comes from the ProgressDataObserver base.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter;

import android.content.Context;

import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeleteFileObserver extends ProgressDataObserver<Void> {
    final RxAppCompatActivity activity;

    /**
     * Package-private, so only code in this package, such as NoticeEditPresenter, can create it;
     * the context goes to the base observer.
     */
    DeleteFileObserver(RxAppCompatActivity rxAppCompatActivity, Context context) {
        super(context);
        this.activity = rxAppCompatActivity;
    }

    @Override
    protected void onError(int code, @NotNull String msg) {
    }

    @Override
    protected void onSuccess(@Nullable Void data) {
    }
}
