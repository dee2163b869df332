/*
 * Result callbacks for a settings request: success with no data, or failure with a message.
 */
package com.prinetra.kindergarten.component_teacher_cc.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface CcSetView extends BaseMarker {

	void onSetSuccess();

	void onSetError(@NotNull String msg);
}
