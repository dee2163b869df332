/*
 * Exposes one non-null selection key string for whoever holds an implementation.
 */
package com.prinetra.kindergarten.component_check_teacher.callback;

import org.jetbrains.annotations.NotNull;

public interface SelectKeyProvider {
    @NotNull
    String getSelectKey();
}
