/*
 * Callback of the home screen's unread dot: shows or hides the badge on one tab.
 */
package com.prinetra.kindergarten.component_home_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface HomeView extends BaseMarker {
    void showDot(int position, boolean show);
}
