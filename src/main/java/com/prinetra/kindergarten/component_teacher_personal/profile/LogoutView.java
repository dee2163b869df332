/*
 * Logout outcome callbacks: a data-free success, or failure with a non-null message.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface LogoutView extends BaseMarker {
    void onLogoutSuccess();
    void onError(@NotNull String message);
}
