/*
 * What PublishPresenter reports to the album publish screen: published, or the error message.
 */
package com.prinetra.kindergarten.component_album_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface AlbumPublishView extends BaseMarker {
    void onPublishSuccess();

    void onPublishError(@NotNull String errorMsg);
}
