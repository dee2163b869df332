/*
 * Sends single-field profile edits, either the nickname or the job title, and reports the outcome
 * to an ActionStatusView. Both methods build the API from RxHttpUtils, switch schedulers through
 * the given activity and subscribe with a ProgressDataObserver. They therefore share one success
 * path and one error path.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_teacher_personal.api.PersonalApi;
import com.prinetra.kindergarten.component_teacher_personal.profile.ActionStatusView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.bean.BaseData;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfileInfoPresenter extends BasePresenter<ActionStatusView> {
    public final void updateNickname(@NotNull RxAppCompatActivity act, @NotNull String nickname) {
        // The explicit BaseData<String> type argument fixes the transformer's type to match the
        // Observable that updateNickname returns.
        RxHttpUtils.createApi(PersonalApi.class).updateNickname(nickname).compose(Transformer.<BaseData<String>>switchSchedulers(act))
                .subscribe(new ProgressDataObserver<String>(act,true,false) {
                    @Override
                    protected void onError(int code, @NotNull String msg) {
                        // Only the server message reaches the view; the numeric error code is
                        // dropped.
                        getView().onError(msg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        // The response payload is ignored; success carries no data to the view.
                        getView().onSuccess();
                    }
        });
    }

    public final void updateJob(@NotNull RxAppCompatActivity act, @NotNull String job) {
        // Mirrors updateNickname, posting the job text under the form field zhiwu.
        RxHttpUtils.createApi(PersonalApi.class).updateJob(job).compose(Transformer.<BaseData<String>>switchSchedulers(act))
                .subscribe(new ProgressDataObserver<String>(act,true,false) {
                    @Override
                    protected void onError(int code, @NotNull String msg) {
                        getView().onError(msg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        getView().onSuccess();
                    }
        });
    }

}
