/*
 * Posts the hid/fid pair through submitCardInfo and reports the result to RemakeCardSubmitView. A
 * non-null body goes to onAddSuccess. A null body or a request error goes to onError.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_remake_card_teacher.api.RemakeApiProvider;
import com.prinetra.kindergarten.component_remake_card_teacher.api.RemakeCardApi;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePostInfoSuccessBean;
import com.prinetra.kindergarten.component_remake_card_teacher.view.RemakeCardSubmitView;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemakeCardSubmitPresenter extends BasePresenter<RemakeCardSubmitView> {
    public void submitCard(@NotNull RxAppCompatActivity activity,
                           @NotNull String hid, @NotNull String fid) {

        RemakeCardApi api = RemakeApiProvider.INSTANCE.getDefaultRemakeApi();
        // Arguments go positionally into submitCardInfo, which sends them as "hid" and "fid".
        api.submitCardInfo(hid, fid).compose(Transformer.switchSchedulers(activity)).subscribe(
                new ProgressDataObserver<RemakePostInfoSuccessBean>(activity, true, false) {
            @Override
            protected void onSuccess(@Nullable RemakePostInfoSuccessBean data) {
                if (data != null) {
                    getView().onAddSuccess(data);
                } else {
                    // A null body is reported as an error with the fixed "数据为空" text, so
                    // onAddSuccess never gets null.
                    getView().onError("数据为空");
                }
            }

            @Override
            protected void onError(int code, @NotNull String message) {
                // The server's message is forwarded unchanged; the code is dropped.
                getView().onError(message);
            }
        });
    }
}
