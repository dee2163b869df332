/*
 * Single callback that passes the screen a non-null class-info message.
 */
package com.prinetra.kindergarten.classroom.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface ClassView extends BaseMarker {
    void showClassInfo(@NotNull String message);
}
