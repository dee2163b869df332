/*
 * Receives a list of IMMsgBean messages and a group's GroupBean info, which may be null and needs
 * handling.
 */
package com.prinetra.app.library_im.view;

import com.prinetra.app.library_im.bean.GroupBean;
import com.prinetra.app.library_im.bean.IMMsgBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface ChatHistoryView extends BaseMarker {

    void showMessages(@NotNull List<IMMsgBean> message);

    void onInfoSuccess(@Nullable GroupBean info);
}
