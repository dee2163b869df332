/*
 * Callback for a view that is notified when data loads and reports its current type and date.
 */
package com.prinetra.kindergarten.component_check_teacher.callback;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

public interface CheckDataView {
    void dataSuccess();
    @NotNull
    String getType();
    @NotNull
    Date getDate();
}
