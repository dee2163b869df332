/*
 * Loads system messages for SysMsgView. It builds the MsgApi service through RxHttpUtils, switches
 * schedulers using the activity, and subscribes with a progress observer. That observer routes the
 * result to exactly one of the view's two list callbacks, with a null payload turned into an empty
 * list.
 */
package com.prinetra.kindergarten.component_msg_teacher.chat;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_msg_teacher.bean.SysMsgBean;
import com.prinetra.kindergarten.component_msg_teacher.api.MsgApi;
import com.prinetra.kindergarten.component_msg_teacher.view.SysMsgView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SysMsgPresenter extends BasePresenter<SysMsgView> {

    /**
     * Takes an RxAppCompatActivity because both the scheduler transformer and the progress
     * observer need it.
     */
    public final void loadSysMessages(@NotNull RxAppCompatActivity context) {
        // Each call creates the service and starts a new request, so calling again issues a second
        // request.
        RxHttpUtils.createApi(MsgApi.class)
                .getSystemMessages()
                .compose(Transformer.switchSchedulers(context))
                .subscribe(new ProgressDataObserver<List<SysMsgBean>>(context) {
                    @Override
                    protected void onSuccess(@Nullable List<SysMsgBean> t) {
                        // A null payload becomes an empty list, so the view's @NotNull parameter
                        // never receives null.
                        getView().onListSuccess(t == null ? new ArrayList<>() : t);
                    }

                    @Override
                    protected void onError(int code, @NotNull String message) {
                        // The error code and message are dropped, and the view learns only that
                        // loading failed.
                        getView().onListFailure();
                    }
                });
    }
}
