/*
 * Lets a caller pull the title string from whichever screen implements it.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface TitleView extends BaseMarker {
    @NotNull
    String getTitle();
}
