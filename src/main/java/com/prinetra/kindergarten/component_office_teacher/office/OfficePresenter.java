/*
 * Drives the office detail, audit and delete requests for an OfficeAuditView. Each method builds
 * an OfficeApi client and passes SPUtils.getInstance().getString("yid") as the first argument. It composes
 * Transformer.switchSchedulers with the activity and subscribes a ProgressDataObserver bound to
 * that activity. Results go back only through the matching view callback. The onError overrides
 * are empty, so a failed request leads to no view call.
 */
package com.prinetra.kindergarten.component_office_teacher.office;

import com.blankj.utilcode.util.SPUtils;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_office_teacher.api.OfficeApi;
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean;
import com.prinetra.kindergarten.component_office_teacher.view.OfficeAuditView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OfficePresenter extends BasePresenter<OfficeAuditView> {
    public final void loadDetail(@NotNull RxAppCompatActivity activity, @NotNull String id) {
        // Calls getOfficeEdit with the given id. Unlike audit and delete, this observer keeps the
        // default showSuccess instead of overriding it to true.
        RxHttpUtils.createApi(OfficeApi.class).getOfficeEdit(SPUtils.getInstance().getString("yid"), id).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<OfficeBean>(activity) {
            @Override
            protected void onSuccess(@Nullable OfficeBean t) {
                // A null body is dropped, so onDetailSuccess, whose parameter is @NotNull, only
                // ever receives a real bean.
                if (t != null) {
                    OfficePresenter.this.getView().onDetailSuccess(t);
                }

            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }
        });
    }

    public final void audit(@NotNull RxAppCompatActivity activity, @Nullable final String id) {
        // Same request shape as loadDetail, but it targets checkOffice and expects a Void body.
        RxHttpUtils.createApi(OfficeApi.class).checkOffice(SPUtils.getInstance().getString("yid"), id).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            @Override
            protected boolean showSuccess() {
                return true;
            }

            @Override
            protected void onSuccess(@Nullable Void t) {
                // The view receives the id captured from the audit call, not anything from the
                // response, so a null id passed in arrives as null.
                OfficePresenter.this.getView().onAuditSuccess(id);
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }
        });
    }

    public final void delete(@NotNull RxAppCompatActivity activity, @Nullable final String id) {
        RxHttpUtils.createApi(OfficeApi.class).deleteOffice(SPUtils.getInstance().getString("yid"), id).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            @Override
            protected boolean showSuccess() {
                return true;
            }

            @Override
            protected void onSuccess(@Nullable Void t) {
                // Like audit, this reports the caller's id to onDeleteSuccess whatever the
                // response carries.
                OfficePresenter.this.getView().onDeleteSuccess(id);
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }
        });
    }
}
