/*
 * Sends a password-reset request for a teacher id and phone number and reports the result to the
 * attached ResetView. The request goes through the auth API with scheduler switching bound to the
 * activity. The ProgressDataObserver forwards the success data or the error message to the view.
 */
package com.prinetra.gardener.component_login_teacher.presenter;

import com.prinetra.gardener.component_login_teacher.view.ResetView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.config2.AuthUploadHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResetPresenter extends BasePresenter<ResetView> {
    public final void resetPassword(@NotNull RxAppCompatActivity activity, @NotNull String teach_id, @NotNull String phone) {
        AuthUploadHelper.instance
                .createAuthApi()
                .loginWithPassword(teach_id, phone, "2", "2.3.3")
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<String>(activity) {
                    @Override
                    protected void onError(int errorCode, @NotNull String errorMsg) {
                        getView().onResetError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        getView().onResetSuccess(data);
                    }

                });
    }
}
