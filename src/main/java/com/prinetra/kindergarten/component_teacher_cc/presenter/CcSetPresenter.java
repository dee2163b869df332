/*
 * Sends one of two style settings to the server and reports the outcome to the attached CcSetView.
 * Each method builds CcApi through RxHttpUtils, applies Transformer.switchSchedulers bound to the
 * given activity, and subscribes a ProgressDataObserver. That observer's error and success hooks
 * forward to onSetError and onSetSuccess. The two methods differ only in which endpoint they call,
 * and neither uses the response payload.
 */
package com.prinetra.kindergarten.component_teacher_cc.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_teacher_cc.api.CcApi;
import com.prinetra.kindergarten.component_teacher_cc.view.CcSetView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CcSetPresenter extends BasePresenter<CcSetView> {

	public final void setKcStyle(@NotNull RxAppCompatActivity activity, @NotNull String yid, @NotNull String style) {
		RxHttpUtils.createApi(CcApi.class).setKcStyle(yid, style)
				.compose(Transformer.switchSchedulers(activity))
				.subscribe(new ProgressDataObserver<Object>(activity, true, false) {
					@Override
					protected void onError(int code, @NotNull String message) {
						// Only the message reaches the view; the numeric code is dropped.
						getView().onSetError(message);
					}

					@Override
					protected void onSuccess(@Nullable Object result) {
						// The Object result is ignored, and any success simply triggers
						// onSetSuccess.
						getView().onSetSuccess();
					}
				});
	}

	public final void setSpStyle(@NotNull RxAppCompatActivity activity, @NotNull String yid, @NotNull String style) {
		RxHttpUtils.createApi(CcApi.class).setSpStyle(yid, style)
				.compose(Transformer.switchSchedulers(activity))
				.subscribe(new ProgressDataObserver<Object>(activity, true, false) {
					@Override
					protected void onError(int code, @NotNull String message) {
						// Same handling as setKcStyle: the code is dropped and only the message is
						// passed on.
						getView().onSetError(message);
					}

					@Override
					protected void onSuccess(@Nullable Object result) {
						getView().onSetSuccess();
					}
				});
	}
}
