/*
 * Handles a reviewer's actions on one notice: approving or rejecting it, deleting it, and loading
 * its detail. Each method builds a NoticeApi client and sends SPUtils.getInstance().getString("yid") with the given id.
 * It then composes the call with Transformer.switchSchedulers(activity) and subscribes a
 * ProgressDataObserver tied to the activity. Only successful results reach the NoticeDetailView;
 * every onError override is empty, so a failure gives no view callback from here.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_notice_teacher.api.NoticeApi;
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean;
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeDetailView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoticeAuditPresenter extends BasePresenter<NoticeDetailView> {
    public final void auditNotice(@NotNull final RxAppCompatActivity activity, @Nullable String id, final boolean pass) {
        // A true pass sends status "2" and false sends "3"; onAuditSuccess then receives the same
        // id and flag that were sent.
        RxHttpUtils.createApi(NoticeApi.class).setNoticeStatus(SPUtils.getInstance().getString("yid"), id, pass ? "2" : "3").compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            @Override
            protected boolean showSuccess() {
                return true;
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }

            @Override
            protected void onSuccess(@Nullable Void data) {
                NoticeAuditPresenter.this.getView().onAuditSuccess(id, pass);
            }
        });
    }

    public final void deleteNotice(@NotNull final RxAppCompatActivity activity, @Nullable String id) {
        RxHttpUtils.createApi(NoticeApi.class).deleteNotice(SPUtils.getInstance().getString("yid"), id).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            @Override
            protected boolean showSuccess() {
                return true;
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }

            @Override
            protected void onSuccess(@Nullable Void data) {
                // The view gets the id that was sent, since the reply body is Void.
                NoticeAuditPresenter.this.getView().onDeleteSuccess(id);
            }
        });
    }

    public final void loadNoticeDetail(@NotNull final RxAppCompatActivity activity, @Nullable String id) {
        RxHttpUtils.createApi(NoticeApi.class).getNoticeDetail(SPUtils.getInstance().getString("yid"), id).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<OfficeBean>(activity) {
            @Override
            protected boolean showSuccess() {
                return true;
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }

            @Override
            protected void onSuccess(@Nullable OfficeBean data) {
                // A successful reply with a null body is dropped, so onDetailSuccess never
                // receives null.
                if (data != null) {
                    NoticeAuditPresenter.this.getView().onDetailSuccess(data);
                }
            }
        });
    }
}
