/*
 * Loads the people record for an id through getShowPeople and reports the result to
 * OnlinePeopleView. Both a null body and a request error become onGetFailure, so onGetSuccess
 * never receives null.
 */
package com.prinetra.kindergarten.component_online_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_online_teacher.api.OnlineApi;
import com.prinetra.kindergarten.component_online_teacher.bean.OnlinePeopleBean;
import com.prinetra.kindergarten.component_online_teacher.contract.OnlinePeopleView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OnlinePeoplePresenter extends BasePresenter<OnlinePeopleView> {

    /**
     * A null id is allowed; Retrofit then sends the request without the id query key.
     */
    public final void loadOnlinePeople(@NotNull RxAppCompatActivity activity, @Nullable String id) {
        RxHttpUtils.createApi(OnlineApi.class)
                .getShowPeople(id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<OnlinePeopleBean>(activity) {
                    @Override
                    protected void onSuccess(@Nullable OnlinePeopleBean t) {
                        // The guard is needed because onGetSuccess declares its argument @NotNull
                        // while this callback may receive null.
                        if (t != null) {
                            getView().onGetSuccess(t);
                        } else {
                            getView().onGetFailure();
                        }
                    }

                    @Override
                    protected void onError(int code, @NotNull String message) {
                        // The code and message are dropped, so the view cannot tell a failed call
                        // from an empty body.
                        getView().onGetFailure();
                    }
                });
    }
}
