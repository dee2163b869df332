/*
 * Runs two auth requests for the SMS-code screen and hands each outcome to the attached
 * SmsCodeView. Each method builds the auth API from AuthUploadHelper and applies
 * Transformer.switchSchedulers bound to the given activity. It then subscribes a
 * ProgressDataObserver whose onSuccess and onError forward straight to the view. No state is kept
 * between calls, so the two requests are independent and can be issued in any order.
 */
package com.prinetra.gardener.component_login_teacher.presenter;

import com.prinetra.gardener.component_login_teacher.view.SmsCodeView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.config2.AuthUploadHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginPresenter extends BasePresenter<SmsCodeView> {
    public final void checkCode(@NotNull RxAppCompatActivity activity, @NotNull String sass_id, @NotNull String phone, @NotNull String code) {
        AuthUploadHelper.instance
                .createAuthApi()
                .verifySecondCode(sass_id, phone)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<Void>(activity) {

                    @Override
                    protected void onSuccess(@Nullable Void data) {
                        // The response type is Void, so the view learns only that the check passed
                        // and always gets a null or empty payload.
                        getView().onCheckSuccess(data);
                    }

                    @Override
                    protected void onError(int errorCode, @NotNull String errorMsg) {
                        getView().onCheckError(errorMsg);
                    }

                });
    }

    public final void sendSmsCode(@NotNull RxAppCompatActivity activity, @NotNull String phone) {
        AuthUploadHelper.instance
                .createAuthApi()
                .sendSecondVerificationCode("2", phone)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<String>(activity) {

                    @Override
                    protected void onError(int errorCode, @NotNull String errorMsg) {
                        // Only the message reaches the view; errorCode is not forwarded.
                        getView().onSendSmsError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        getView().onSendSmsSuccess(data);
                    }

                });

    }
}
