/*
 * Singleton that asks the server for update data through one of two APIs. Each call subscribes an
 * observer that passes a successful result to the callback. The activity is used for scheduling
 * and serves as the observer's context.
 */
package app.account.security;

import app.config2.AuthUploadHelper;

import com.prinetra.kindergarten.common_work.interfaces.UpdateCallBack;
import com.pridavio.common_http.interceptor.Transformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;

public final class UpdateChecker {

    /**
     * Only instance; the constructor is private.
     */
    public static final UpdateChecker INSTANCE = new UpdateChecker();

    private UpdateChecker() {
    }

    /**
     * Uses the stream from createAuthApi(), composed with Transformer.switchSchedulers(activity);
     * showError is true and cancelling is off.
     */
    public static void checkVersion(@NotNull RxAppCompatActivity activity, @NotNull UpdateCallBack callBack) {
        AuthUploadHelper
                .instance
                .createAuthApi().getAppUpdate()
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new UpdateVersionObserver(callBack, activity, activity, true, false));
    }

    /**
     * Same flow as checkVersion, but reads from createGatewayApi() and reports through
     * UpdateInfoObserver.
     */
    public static void checkUpdateInfo(@NotNull RxAppCompatActivity activity, @NotNull UpdateCallBack callBack) {
        AuthUploadHelper
                .instance
                .createGatewayApi().getDdbjsUpdate()

                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new UpdateInfoObserver(callBack, activity, activity, true, false));
    }
}
