/*
 * Contract for objects that must supply a non-null selection key string.
 */
package com.prinetra.kindergarten.component_office_teacher.provider;

import org.jetbrains.annotations.NotNull;

public interface SelectKeyProvider {
    @NotNull
    String getSelectKey();
}
