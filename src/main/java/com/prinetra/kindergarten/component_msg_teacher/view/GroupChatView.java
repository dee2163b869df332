/*
 * Empty marker view interface that TalkingGroupManagePresenter is parameterized with.
 */
package com.prinetra.kindergarten.component_msg_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface GroupChatView extends BaseMarker {
}
