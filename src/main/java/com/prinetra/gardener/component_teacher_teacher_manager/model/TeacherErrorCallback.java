/*
 * Single callback for reporting an error message string to its implementer.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.model;

import org.jetbrains.annotations.NotNull;

public interface TeacherErrorCallback {
     void showError(@NotNull String errorMsg);
}
