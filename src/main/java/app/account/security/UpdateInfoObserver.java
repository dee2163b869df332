/*
 * Observer for UpdateChecker.checkUpdateInfo's gateway request. It hands a successful UpdateBean
 * to the caller's callback and leaves progress and error display to ProgressDataObserver.
 */
package app.account.security;

import android.content.Context;

import com.prinetra.kindergarten.common_work.bean.UpdateBean;
import com.prinetra.kindergarten.common_work.interfaces.UpdateCallBack;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateInfoObserver extends ProgressDataObserver<UpdateBean> {

    final UpdateCallBack callBack;
    final RxAppCompatActivity activity;

    UpdateInfoObserver(UpdateCallBack callBack, RxAppCompatActivity activity, Context context, boolean showError, boolean isCanCancel) {
        super(context, showError, isCanCancel);
        this.callBack = callBack;
        this.activity = activity;
    }

    @Override
    protected void onSuccess(@Nullable UpdateBean updateBean) {
        // The bean is marked nullable and is passed on unchanged, so the callback must handle
        // null.
        callBack.onUpdateCallBack(updateBean);
    }

    /**
     * No callback is made here, so the callback hears only about successful results.
     */
    @Override
    protected void onError(int i, @NotNull String s) {

    }
}
