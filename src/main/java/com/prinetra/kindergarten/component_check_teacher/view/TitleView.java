/*
 * Lets a caller pull the title string from whichever screen implements it.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import g.e.b.e_2;

public interface TitleView extends BaseMarker {
    @e_2
    String getTitle();
}
