/*
 * Loads the attendance status types for the value SPUtils.getInstance().getString returns under "yid" and hands the list
 * to the bound CheckStatusView. The request is scheduled through Transformer.switchSchedulers tied
 * to the given activity. Its result reaches the view through a ProgressDataObserver built on that
 * same activity.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi;
import com.prinetra.kindergarten.component_check_teacher.bean.CheckStatusBean;
import com.prinetra.kindergarten.component_check_teacher.view.CheckStatusView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public final class CheckStatusPresenter extends BasePresenter<CheckStatusView> {
    public final void loadStatuses(@NotNull RxAppCompatActivity activity) {
        // A new API instance is created on every call; nothing is cached between loads.
        RxHttpUtils.createApi(CheckApi.class).getStatusTypes(SPUtils.getInstance().getString("yid")).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<ArrayList<CheckStatusBean>>(activity) {
            protected void onSuccess(@Nullable ArrayList<CheckStatusBean> newS) {
                CheckStatusView view = CheckStatusPresenter.this.getView();
                // A null payload becomes an empty list, so onStatusSuccess never receives null.
                view.onStatusSuccess(newS == null ? new ArrayList<>() : newS);
            }

            // The error code and type are dropped; the view learns only that the load failed.
            protected void onError(int errMsg, @NotNull String errorType) {
                CheckStatusPresenter.this.getView().onStatusFailure();
            }
        });
    }
}
