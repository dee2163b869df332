/*
 * Fetches group members over HTTP and passes them to a MemberListView. loadMembers builds an ImApi
 * client from ApiConfig, calls getGroupMembers, switches schedulers through a Transformer tied to
 * the activity, and subscribes with a ProgressDataObserver on that same activity.
 */
package com.prinetra.app.library_im.presenter;

import com.prinetra.app.library_im.api.ApiConfig;
import com.prinetra.app.library_im.api.ImApi;
import com.prinetra.app.library_im.bean.MemberBean;
import com.prinetra.app.library_im.view.MemberListView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MemberListPresenter extends BasePresenter<MemberListView> {

    public final void loadMembers(@NotNull RxAppCompatActivity activity, @NotNull String tenantId, @NotNull String noPhoto) {
        // A new client is made from the first key and base URL on every call, and tenantId and
        // noPhoto are passed in order as getGroupMembers' two arguments.
        RxHttpUtils.createApi(ApiConfig.Companion.getFirstKey(), ApiConfig.Companion.getBaseUrl(), ImApi.class)
                .getGroupMembers(tenantId, noPhoto)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<List<MemberBean>>(activity) {
                    // On failure the view gets no call, and code and msg are not passed on.
                    @Override
                    protected void onError(int code, @NotNull String msg) {
                    }

                    @Override
                    protected void onSuccess(@Nullable List<MemberBean> data) {
                        // A null payload becomes an empty list, so showMembers always gets a
                        // non-null list, as its @NotNull parameter requires.
                        getView().showMembers(data == null ? CollectionsKt.emptyList() : data);
                    }
                });
    }
}
