/*
 * Presenter for AlbumSharedView that adds nothing to BasePresenter, so all behaviour is inherited.
 */
package com.prinetra.kindergarten.component_album_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_album_teacher.view.AlbumSharedView;

public final class AlbumCommentPresenter extends BasePresenter<AlbumSharedView> {
}
