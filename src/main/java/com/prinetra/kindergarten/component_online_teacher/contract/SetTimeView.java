/*
 * Callbacks for the outcome of a time update: success carries no data, and failure carries a
 * non-null message.
 */
package com.prinetra.kindergarten.component_online_teacher.contract;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface SetTimeView extends BaseMarker {

    /**
     * 成功
     */
    void onSetTimeSuccess();

    /**
     * 失败
     */
    void onSetTimeError(@NotNull String message);
}
