/*
 * Drives the phone-verification screen with three independent auth requests: checking an SMS code,
 * checking whether a phone number is registered, and sending an SMS code tied to a teacher id.
 * Every request follows the same pipeline: create the auth API, apply Transformer.switchSchedulers
 * for the activity, then subscribe a ProgressDataObserver. Results go only to the attached
 * PhoneView. No state is kept here, so the order of requests is left to the caller.
 */
package com.prinetra.gardener.component_login_teacher.presenter;

import com.prinetra.gardener.component_login_teacher.view.PhoneView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.ixmera.AppType;
import app.config2.AuthUploadHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhonePresenter extends BasePresenter<PhoneView> {
    public final void checkSmsCode(@NotNull RxAppCompatActivity activity, @NotNull String phone, @NotNull String smsCode) {
        AuthUploadHelper.instance
                .createAuthApi()
                .verifyResetCode(phone, smsCode)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<String>(activity) {
                    @Override
                    protected void onError(int errorCode, @NotNull String errorMsg) {
                        getView().checkSmsError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        getView().checkSmsSuccess(data);
                    }

                });
    }

    public final void checkPhone(@NotNull RxAppCompatActivity activity, @NotNull String phone) {
        AuthUploadHelper.instance
                .createAuthApi()
                .checkRegistered(phone)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<String>(activity) {
                    @Override
                    protected void onError(int errorCode, @NotNull String errorMsg) {
                        // Every error the observer reports lands in onPhoneNotRegister, so the
                        // view can tell an unregistered number from other failures only through
                        // errorMsg; errorCode is dropped.
                        getView().onPhoneNotRegister(errorMsg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        getView().onPhonIsRegister(data);
                    }
                });
    }

    public final void sendSms(@NotNull RxAppCompatActivity activity, @NotNull String teach_id, @NotNull String phone) {
        AuthUploadHelper.instance
                .createAuthApi()
                .sendSmsCode(AppType.INSTANCE.isTypeOne() ? "3" : "6", "2", "2", teach_id, phone)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<String>(activity) {
                    @Override
                    protected void onError(int errorCode, @NotNull String errorMsg) {
                        getView().onSendSmsError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        getView().onSendSmsSuccess(data);
                    }

                });
    }
}
