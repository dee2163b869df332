/*
 * Holds two fixed string keys, "COMPONENT_IM" and "ACTION_SHOW_CONDITION_TEACHER_MEMBER", read
 * through getters on the single INSTANCE that the static block creates. The private constructor
 * and the lack of setters keep both values unchanged.
 */
package com.prinetra.app.library_im.constants;

import org.jetbrains.annotations.NotNull;

public final class ImRouteKeys {
    @NotNull
    private static String component = "COMPONENT_IM";
    @NotNull
    private static String showConditionAction = "ACTION_SHOW_CONDITION_TEACHER_MEMBER";

    public static final ImRouteKeys INSTANCE;


    private ImRouteKeys() {
    }

    @NotNull
    public final String getShowConditionAction() {
        return showConditionAction;
    }

    @NotNull
    public final String getComponent() {
        return component;
    }

    static {
        ImRouteKeys instance = new ImRouteKeys();
        INSTANCE = instance;
    }
}
