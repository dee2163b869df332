/*
 * Binds GroupChatView to BasePresenter and declares no requests or callbacks of its own.
 */
package com.prinetra.kindergarten.component_msg_teacher.chat;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_msg_teacher.view.GroupChatView;

public final class TalkingGroupManagePresenter extends BasePresenter<GroupChatView> {
}
