/*
 * Empty contract; implementers need only satisfy BaseMarker to fulfil it.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface NoticeBaseView extends BaseMarker {

}
