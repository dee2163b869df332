/*
 * Fetches a camera preview address and shows it: loadPreviewUrl sends the token to getPreviewUrl
 * with type "2", composes the call with Transformer.switchSchedulers for the activity, and passes
 * the map's "url" entry to PreviewUrlView.showPreviewUrl.
 */
package com.prinetra.kindergarten.component_online_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_online_teacher.api.OnlineApi;
import com.prinetra.kindergarten.component_online_teacher.contract.PreviewUrlView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreviewUrlPresenter extends BasePresenter<PreviewUrlView> {

    public final void loadPreviewUrl(@NotNull RxAppCompatActivity activity, @NotNull String token) {
        RxHttpUtils.createApi(OnlineApi.class)
                .getPreviewUrl(token, "2")
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<Map<String, String>>(activity) {
                    @Override
                    protected void onSuccess(@Nullable Map<String, String> t) {
                        // Stays null when the body map is null or has no "url" key, so the view
                        // must accept null.
                        String previewUrl = null;
                        if (t != null) {
                            previewUrl = t.get("url");
                        }
                        getView().showPreviewUrl(previewUrl);
                    }

                    // A failed request reaches no view method; only a successful one calls
                    // showPreviewUrl.
                    @Override
                    protected void onError(int code, @NotNull String message) {

                    }
                });
    }
}
