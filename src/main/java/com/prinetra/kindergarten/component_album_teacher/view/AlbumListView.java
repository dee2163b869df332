/*
 * What AlbumListPresenter reports to the album feed: a page of posts (clear = first page), a failed
 * page, the count of new album messages, and the results of commenting, replying, liking,
 * unliking, deleting a post or a comment, and the video transcoding states.
 */
package com.prinetra.kindergarten.component_album_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean;
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;

public interface AlbumListView extends BaseMarker {
    void onListSuccess(boolean clear, @NotNull List<AlbumInfoBean> beans);

    void onListError(boolean refresh);

    void onNewMsgCount(int count);

    void onCommentSuccess(@NotNull AlbumInfoBean bean, @NotNull CommentBean commentBean);

    void onReplySuccess(@NotNull AlbumInfoBean bean);

    void onPraiseSuccess(@NotNull AlbumInfoBean bean);

    void onCancelPraiseSuccess(@NotNull AlbumInfoBean bean);

    void onDeleteSuccess(@NotNull AlbumInfoBean bean);

    void onDeleteCommentSuccess(@NotNull AlbumInfoBean bean);

    void onGetVideoStatusSuccess(@NotNull HashMap<String, String> data);
}
