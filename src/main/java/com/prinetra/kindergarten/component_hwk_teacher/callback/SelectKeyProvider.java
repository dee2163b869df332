/*
 * Declares one method through which an implementer supplies a non-null String key.
 */
package com.prinetra.kindergarten.component_hwk_teacher.callback;

import org.jetbrains.annotations.NotNull;

public interface SelectKeyProvider {
    @NotNull
    String getSelectKey();
}
