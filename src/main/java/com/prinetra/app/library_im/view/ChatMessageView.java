/*
 * Contract for a chat message screen: it shows an IMMsgRecordBean record or a list failure,
 * reports a status code for each message, and shows an optional extras map and a loading state.
 */
package com.prinetra.app.library_im.view;

import com.prinetra.app.library_im.bean.IMMsgBean;
import com.prinetra.app.library_im.bean.IMMsgRecordBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public interface ChatMessageView extends BaseMarker {

    void showRecord(@NotNull IMMsgRecordBean msgRecordBean);

    void onListFailure();

    void showMessageStatus(@NotNull IMMsgBean msg, int code);

    void showExtras(@Nullable Map<String, ? extends Object> extras);

    void showLoading();
}
