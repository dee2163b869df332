/*
 * Drives the account-deletion flow: requestSmsCode asks the server to text a verification code,
 * and requestCancelAccount submits that code to delete the account. Each request switches
 * schedulers through the activity and shows progress through ProgressDataObserver. Each then
 * reports back to the attached CancelAccountCodeView.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter;

import android.content.Context;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_teacher_personal.api.PersonalApi;
import com.prinetra.kindergarten.component_teacher_personal.profile.CancelAccountCodeView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountCancelPresenter extends BasePresenter<CancelAccountCodeView> {
    public final void requestSmsCode(@NotNull Context context, @NotNull String phone, @NotNull String noncestr) {
        // The noncestr argument is sent as the tpcode field and dev is fixed at "2". The context
        // must be an RxAppCompatActivity, or the cast for switchSchedulers throws
        // ClassCastException.
        RxHttpUtils.createApi(PersonalApi.class).sendSmsCode(phone, noncestr, "2")
                .compose(Transformer.switchSchedulers((RxAppCompatActivity) context))
                .subscribe(new ProgressDataObserver<String>(context, true, false) {
                    @Override
                    protected void onError(int code, @NotNull String msg) {
                        AccountCancelPresenter.this.getView().onSendMsgCodeFailed(msg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        CancelAccountCodeView view = AccountCancelPresenter.this.getView();
                        String message;
                        // A null payload becomes an empty string, so onSendMsgCodeSuccesss always
                        // receives a non-null message.
                        if (data != null) {
                            message = data;
                        } else {
                            message = "";
                        }

                        view.onSendMsgCodeSuccesss(message);
                    }
                });
    }

    public final void requestCancelAccount(@NotNull Context context, @NotNull String code) {
        RxHttpUtils.createApi(PersonalApi.class).deleteAccount(code)
                .compose(Transformer.switchSchedulers((RxAppCompatActivity) context))
                .subscribe(new ProgressDataObserver<String>(context, true, false) {
                    @Override
                    protected void onError(int code, @NotNull String msg) {
                        // Deletion failures are routed to the same onSendMsgCodeFailed callback
                        // used by the code request.
                        AccountCancelPresenter.this.getView().onSendMsgCodeFailed(msg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        // Unlike the code request, data is passed on as received, so it may be
                        // null.
                        AccountCancelPresenter.this.getView().onCancelAccountSuccess(data);
                    }
                });
    }
}
