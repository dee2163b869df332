/*
 * Callback receiving group info for a screen, where the GroupBean may be null.
 */
package com.prinetra.kindergarten.component_msg_teacher.view;

import com.prinetra.app.library_im.bean.GroupBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.Nullable;

public interface GroupInfoView extends BaseMarker {
	void onInfoSuccess( @Nullable GroupBean data);
}
