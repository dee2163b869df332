/*
 * Presenter for a CheckView that sends one morning check result to the server through
 * MorningCheckApi.saveCheck.
 */
package com.prinetra.kindergarten.morningcheck.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.morningcheck.api.MorningCheckApi;
import com.prinetra.kindergarten.morningcheck.view.CheckView;
import com.pridavio.common_http.RxHttpUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;

public final class SaveCheckPresenter extends BasePresenter<CheckView> {
    public final void saveCheck(@NotNull RxAppCompatActivity activity, @NotNull String id, @NotNull String yid,
                                @NotNull String ybid, @NotNull String hid,
                                @NotNull String tp, @NotNull String notes,
                                @NotNull String tags, @NotNull String health) {
        // Builds the API, applies Transformer.switchSchedulers bound to the activity, then
        // subscribes a SaveObserver. The activity is passed to that observer both as its owner and
        // as its context. The arguments are forwarded in the order the API declares them.
        RxHttpUtils.createApi(MorningCheckApi.class).saveCheck(id,yid,ybid,hid,tp,notes,tags,health)
                .compose(com.pridavio.common_http.interceptor.Transformer.switchSchedulers(activity))
                .subscribe(new SaveObserver(activity, activity));
    }

}
