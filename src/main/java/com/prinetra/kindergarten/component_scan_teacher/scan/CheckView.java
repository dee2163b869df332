/*
 * Callbacks for the result of a check: the qr string on success, and nothing on failure.
 */
package com.prinetra.kindergarten.component_scan_teacher.scan;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface CheckView extends BaseMarker {

	void onCheckSuccess(@NotNull String qr);

	void onCheckFailure();
}
