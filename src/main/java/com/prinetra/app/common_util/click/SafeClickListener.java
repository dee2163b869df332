/*
 * Interface whose click handling reaches onSafeClick only through ClickDispatcher, which drops
 * null views and clicks that ViewUtilsKtKt.isClickAllowed rejects.
 */
package com.prinetra.app.common_util.click;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SafeClickListener extends View.OnClickListener {
    /**
     * 重写这个方法即可
     * 这里的view不可能为空，为空时已经过滤了
     */
    public void onSafeClick(@NotNull View view);

    @Override
    void onClick(@Nullable View view);

    final class ClickDispatcher {
        public static void dispatchClick(SafeClickListener clickSafeListener, @Nullable View view) {
            // Both checks must pass, or the click is dropped without any callback.
            if (view != null && ViewUtilsKtKt.isClickAllowed(view)) {
                clickSafeListener.onSafeClick(view);
            }
        }
    }
}
