/*
 * Loads one homework's detail, sets its pass or reject status and deletes it. Each request goes
 * through a fresh HwkApi from RxHttpUtils with SPUtils.getInstance().getString("yid") as the yid argument. It is composed
 * with Transformer.switchSchedulers(activity) and watched by a ProgressDataObserver that reports
 * results to the attached HwkDetailView. No failure reaches any view method.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_hwk_teacher.api.HwkApi;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkBean;
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkDetailView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HwkAuditPresenter extends BasePresenter<HwkDetailView> {

    /**
     * Forwards the detail to the view only when the reply carries a non-null HwkBean; a null body
     * ends without any callback.
     */
    public final void loadDetail(@NotNull RxAppCompatActivity activity, @NotNull String id) {
        RxHttpUtils.createApi(HwkApi.class)
                .getHwkDetail(SPUtils.getInstance().getString("yid"), id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<HwkBean>(activity) {
                    @Override
                    protected void onSuccess(@Nullable HwkBean data) {
                        if (data != null) {
                            getView().onDetailSuccess(data);
                        }
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {
                    }
                });

    }

    /**
     * Sends status true as "2" and false as "3". On success the view gets back the caller's own id
     * and boolean, since the reply is Void and carries nothing.
     */
    public final void audit(@NotNull RxAppCompatActivity activity, @Nullable String id, boolean status) {
        RxHttpUtils.createApi(HwkApi.class)
                .setHwkStatus(SPUtils.getInstance().getString("yid"), id, status ? "2" : "3")
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<Void>(activity) {
                    @Override
                    protected void onSuccess(@Nullable Void data) {
                        getView().onAuditSuccess(id, status);
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {
                    }

                    // Returns true here, as delete also does, while loadDetail leaves showSuccess
                    // at the ProgressDataObserver default.
                    @Override
                    protected boolean showSuccess() {
                        return true;
                    }
                });
    }

    /**
     * Sends the id with yid to the delete endpoint, and on success passes that same id to
     * onDeleteSuccess.
     */
    public final void delete(@NotNull RxAppCompatActivity activity, @Nullable String id) {
        RxHttpUtils.createApi(HwkApi.class)
                .deleteHwk(SPUtils.getInstance().getString("yid"), id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<Void>(activity) {
                    @Override
                    protected void onSuccess(@Nullable Void data) {
                        getView().onDeleteSuccess(id);

                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {

                    }

                    @Override
                    protected boolean showSuccess() {
                        return true;
                    }
                });
    }
}
