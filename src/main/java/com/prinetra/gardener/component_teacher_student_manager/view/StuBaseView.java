/*
 * Empty view contract paired with StuBasePresenter; it only inherits BaseMarker.
 */
package com.prinetra.gardener.component_teacher_student_manager.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface StuBaseView extends BaseMarker {
}
