/*
 * Adds no methods, so any BaseMarker implementation already fulfils it.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface NoticeSendView extends BaseMarker {
}
