/*
 * Fetches group members over HTTP and passes them to a MembersView, following the same path as
 * MemberListPresenter. It builds an ImApi client from ApiConfig, calls getGroupMembers, switches
 * schedulers through the activity-bound Transformer, and subscribes with a ProgressDataObserver.
 */
package com.prinetra.app.library_im.presenter;

import com.prinetra.app.library_im.api.ApiConfig;
import com.prinetra.app.library_im.api.ImApi;
import com.prinetra.app.library_im.bean.MemberBean;
import com.prinetra.app.library_im.view.MembersView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GroupMembersPresenter extends BasePresenter<MembersView> {

    public final void loadMembers(@NotNull RxAppCompatActivity activity, @NotNull String userId, @NotNull String targetId) {
        // userId and targetId go, in that order, into the same getGroupMembers call that
        // MemberListPresenter uses.
        RxHttpUtils.createApi(ApiConfig.Companion.getFirstKey(), ApiConfig.Companion.getBaseUrl(), ImApi.class)
                .getGroupMembers(userId, targetId)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<List<MemberBean>>(activity) {
                    // On failure the view gets no call.
                    @Override
                    protected void onError(int code, @NotNull String msg) {
                    }

                    @Override
                    protected void onSuccess(@Nullable List<MemberBean> data) {
                        // A null payload becomes an empty list, and targetId is handed back to the
                        // view as the second argument together with the list.
                        getView().onMembersSuccess(data == null ? CollectionsKt.emptyList() : data, targetId);
                    }
                });
    }
}
