/*
 * View of the album home page (tabs over the class and own feeds); it needs nothing beyond
 * BaseMarker.
 */
package com.prinetra.kindergarten.component_album_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface AlbumSharedView extends BaseMarker {
}
