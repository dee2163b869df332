/*
 * Empty contract adding no methods beyond those BaseMarker declares.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface NoticeReadView extends BaseMarker {
}
