/*
 * View type for PayPresenter; it declares nothing beyond BaseMarker.
 */
package com.prinetra.kindergarten.component_teacher_pay.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface PayView extends BaseMarker {
}
