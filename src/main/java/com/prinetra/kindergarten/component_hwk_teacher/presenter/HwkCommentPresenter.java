/*
 * Adds and deletes comments and loads the finished-submission list for one homework. Each request
 * uses a fresh HwkApi, Transformer.switchSchedulers(activity) and a ProgressDataObserver. Results
 * go to the attached HwkDoneListView, and only the list load tells the view about failure.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_hwk_teacher.api.HwkApi;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkDoneBean;
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkDoneListView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.CollectionsKt;

public final class HwkCommentPresenter extends BasePresenter<HwkDoneListView> {

    /**
     * The API takes id, content and yid in that order, unlike most calls where yid comes first.
     * onCommentAddSuccess receives no arguments.
     */
    public final void addComment(@NotNull RxAppCompatActivity activity, @Nullable String id, @Nullable String comment) {
        RxHttpUtils.createApi(HwkApi.class)
                .addComment(id, comment, SPUtils.getInstance().getString("yid"))
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<Void>(activity) {
                    @Override
                    protected void onSuccess(@Nullable Void data) {
                        getView().onCommentAddSuccess();
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {

                    }
                });
    }

    /**
     * Sends only the comment id, as pl_id and with no yid, and hands that same id back to
     * onCommentDeleteSuccess.
     */
    public final void deleteComment(@NotNull RxAppCompatActivity activity, @Nullable String id) {
        RxHttpUtils.createApi(HwkApi.class)
                .deleteComment(id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<Void>(activity) {
                    @Override
                    protected void onSuccess(@Nullable Void data) {
                        getView().onCommentDeleteSuccess(id);
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {

                    }
                });
    }

    /**
     * Uses the three-argument ProgressDataObserver constructor with both flags false, unlike the
     * other calls in this presenter.
     */
    public final void loadDoneList(@NotNull RxAppCompatActivity activity, @Nullable String id) {
        RxHttpUtils.createApi(HwkApi.class)
                .getFinishedList(SPUtils.getInstance().getString("yid"), id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<List<HwkDoneBean>>(activity, false, false) {

                    @Override
                    protected void onSuccess(@Nullable List<HwkDoneBean> list) {
                        // A null list becomes an empty one, so onListSuccess never receives null.
                        getView().onListSuccess(list == null ? CollectionsKt.emptyList() : list);
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {
                        // Any failure, whatever code and msg hold, is reported as onListFailure
                        // with no details.
                        getView().onListFailure();
                    }
                });
    }
}
