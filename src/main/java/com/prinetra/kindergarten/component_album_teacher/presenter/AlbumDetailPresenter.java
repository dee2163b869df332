/*
 * Presenter for AlbumDetailView that adds nothing to BasePresenter, so all behaviour is inherited.
 */
package com.prinetra.kindergarten.component_album_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_album_teacher.view.AlbumDetailView;

public final class AlbumDetailPresenter extends BasePresenter<AlbumDetailView> {
}
