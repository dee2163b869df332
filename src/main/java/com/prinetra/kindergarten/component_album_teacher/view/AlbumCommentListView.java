/*
 * What AlbumCommentListPresenter reports for the lower list of an album detail: a page of comments or
 * of likes (first page or appended), a failed page, a reply and a deleted comment.
 */
package com.prinetra.kindergarten.component_album_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailZanItemBean;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean;
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public interface AlbumCommentListView extends BaseMarker {
    void onGetDetailCommentList(@NotNull ArrayList<CommentBean> list, boolean loadFirst);

    void onGetZanList(@NotNull ArrayList<AlbumDetailZanItemBean> list, boolean loadFirst);

    void onListError(boolean loadFirst);

    void onCommentTwoSuccess(@NotNull AlbumInfoBean bean, @Nullable CommentBean commentBean);

    void onDeleteCommentSuccess();
}
