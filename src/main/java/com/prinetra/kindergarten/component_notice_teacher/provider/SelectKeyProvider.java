/*
 * Lets an implementer report a selection key as a non-null string.
 */
package com.prinetra.kindergarten.component_notice_teacher.provider;

import org.jetbrains.annotations.NotNull;

public interface SelectKeyProvider {
    @NotNull
    String getSelectKey();
}
