/*
 * Callbacks for VideoKanPresenter.loadKan: onSuccess may receive null because the response string
 * is passed on unchecked, and onFailure follows a request error. mivinoData is not called by that
 * presenter.
 */
package com.prinetra.kindergarten.component_online_teacher.contract;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.List;

import app.device.Channel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoKanView extends BaseMarker {

    /**
     * 请求成功
     */
    void onSuccess(@Nullable String s);

    /**
     * 请求失败
     */
    void onFailure();

    void mivinoData(@NotNull List<? extends Channel> channels);
}
