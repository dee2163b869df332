/*
 * Declares nothing of its own, so implementing BaseMarker alone satisfies it.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface NoticeAuditView extends BaseMarker {

}
