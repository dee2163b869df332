/*
 * Text span that runs a stored Kotlin action when tapped and paints its text in a chosen color
 * with no underline. Both the action and the color can be replaced later through the setters.
 */
package com.prinetra.app.common_util.click;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClickSpan extends ClickableSpan {
    @NotNull
    private Function0<Unit> onClickAction;
    private int color;

    public ClickSpan(int color, @NotNull Function0<Unit> action) {
        this.color = color;
        onClickAction = action;
    }

    @NotNull
    public final Function0<Unit> getOnClickAction() {
        return onClickAction;
    }

    public final int getColor() {
        return color;
    }

    public final void setOnClickAction(@NotNull Function0<Unit> onClickAction) {
        this.onClickAction = onClickAction;
    }

    public final void setColor(int color) {
        this.color = color;
    }


    public void onClick(@NotNull View widget) {
        this.onClickAction.invoke();

    }

    /**
     * super runs first because the base span applies the default link color and underline, and the
     * two lines after it overwrite both.
     */
    public void updateDrawState(@NotNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(this.color);
        ds.setUnderlineText(false);
    }
}
