/*
 * View type of AlbumDetailPresenter, which reports nothing.
 */
package com.prinetra.kindergarten.component_album_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface AlbumDetailView extends BaseMarker {
}
