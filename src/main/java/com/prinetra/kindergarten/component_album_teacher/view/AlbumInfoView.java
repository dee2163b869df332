/*
 * What AlbumPresenter reports about one album post: its detail (or a failed load), the video's
 * transcoding state, a new comment or reply, a like added or taken back, the deleted post and a
 * deleted comment.
 */
package com.prinetra.kindergarten.component_album_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean;
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public interface AlbumInfoView extends BaseMarker {
    void onDetailSuccess(@NotNull AlbumInfoBean data);

    void onDetailError();

    void onGetVideoStatusSuccess(@NotNull HashMap<String, String> data);

    void onCommentSuccess(@NotNull AlbumInfoBean bean, @NotNull CommentBean commentBean);

    void onCommentTwoSuccess(@NotNull AlbumInfoBean bean, @Nullable CommentBean commentBean);

    void onPraiseSuccess(@NotNull AlbumInfoBean bean);

    void onCancelPraiseSuccess(@NotNull AlbumInfoBean bean);

    void onDeleteSuccess(@NotNull AlbumInfoBean bean);

    void onDeleteCommentSuccess(@NotNull AlbumInfoBean bean);
}
