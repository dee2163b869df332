/*
 * Empty contract; BaseMarker supplies whatever its implementers must provide.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface NoticeCountView extends BaseMarker {

}
