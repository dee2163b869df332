/*
 * PopupWindow that keeps the Context it was built with and exposes it through a getter and a
 * setter.
 */
package com.prinetra.gardener.component_remark_teacher.popup;

import android.content.Context;
import android.widget.PopupWindow;

import org.jetbrains.annotations.NotNull;

public final class RemarkPopupWindow extends PopupWindow {
    @NotNull
    private Context context;

    public RemarkPopupWindow(@NotNull Context context) {
        super(context);
        this.context = context;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    /**
     * Replaces only the stored reference, not the Context already given to super.
     */
    public final void setContext(@NotNull Context context) {
        this.context = context;
    }
}
