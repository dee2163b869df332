/*
 * What AlbumMsgPresenter reports to the album message list: a page of messages (first or
 * appended), a failed page, all messages cleared and all marked read.
 */
package com.prinetra.kindergarten.component_album_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumMsgInfo;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public interface AlbumMsgView extends BaseMarker {
    void onListSuccess(@NotNull ArrayList<AlbumMsgInfo> albumMsgList, boolean loadFirst);

    void onListError(boolean loadFirst);

    void onClearSuccess();

    void onSetReadSuccess();
}
