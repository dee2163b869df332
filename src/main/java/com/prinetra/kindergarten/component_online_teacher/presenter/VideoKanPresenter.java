/*
 * Requests the string result of getKan for an id and forwards it to VideoKanView: onSuccess on
 * success and onFailure on error. Unlike OnlinePeoplePresenter, a null body is passed straight to
 * onSuccess, which declares its argument @Nullable.
 */
package com.prinetra.kindergarten.component_online_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_online_teacher.api.OnlineApi;
import com.prinetra.kindergarten.component_online_teacher.contract.VideoKanView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoKanPresenter extends BasePresenter<VideoKanView> {

    public final void loadKan(@NotNull RxAppCompatActivity activity, @Nullable String id) {
        // The observer is built with two false arguments, where the other presenters use the
        // one-argument constructor.
        RxHttpUtils.createApi(OnlineApi.class)
                .getKan(id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<String>(activity, false, false) {
                    @Override
                    protected void onError(int code, @NotNull String message) {
                        // The error code and message are not passed on.
                        getView().onFailure();
                    }

                    @Override
                    protected void onSuccess(@Nullable String t) {
                        getView().onSuccess(t);
                    }
                });
    }
}
