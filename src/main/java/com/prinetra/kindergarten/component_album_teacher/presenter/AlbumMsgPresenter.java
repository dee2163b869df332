/*
 * Drives the album message screen: it loads paged messages, clears all messages and marks all as
 * read through AlbumApi, then reports to AlbumMsgView. Each request composes
 * Transformer.switchSchedulers(activity) and subscribes a ProgressDataObserver, and the view hears
 * back only from onSuccess or onError. Paging state advances only after a successful non-null
 * response. albumType becomes the isread filter, while albumInfo is merely stored for callers.
 */
package com.prinetra.kindergarten.component_album_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumMsgActivity;
import com.prinetra.kindergarten.component_album_teacher.api.AlbumApiProvider;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumMsgListBean;
import com.prinetra.kindergarten.component_album_teacher.view.AlbumMsgView;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AlbumMsgPresenter extends BasePresenter<AlbumMsgView> {

    /**
     * Starts at AlbumMsgActivity's default mode; setAlbumType changes the value that later
     * loadMessages calls send.
     */
    private int albumType = AlbumMsgActivity.Companion.getNewMessageMode();
    @Nullable
    private AlbumInfoBean albumInfo;

    /**
     * With firstPage at 1, currentPage starts at 0, so a first load-more asks for page 1, the same
     * page a refresh asks for.
     */
    private final int firstPage = 1;
    // Last page loaded; starts one before the first page
    private int currentPage = firstPage - 1;

    /**
     * Picks the page without touching currentPage. A refresh always asks for 1; otherwise it asks
     * for currentPage + 1, so after two successful loads currentPage is 2 and page 3 is requested.
     */
    public void loadMessages(@NotNull final RxAppCompatActivity activity, @NotNull String yid, final boolean isRefresh) {
        int page;
        if (isRefresh) {
            page = firstPage;
        } else {
            page = currentPage + 1;
        }
        AlbumApiProvider.INSTANCE.getDefaultAlbumApi()
                .getMessageList(yid, albumType, page)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<AlbumMsgListBean>(activity, false, true) {
                    @Override
                    protected void onSuccess(@Nullable AlbumMsgListBean bean) {
                        // A null bean changes neither currentPage nor the view, so neither
                        // onListSuccess nor onListError fires.
                        if (bean != null) {
                            // A refresh resets to page 1 instead of incrementing, so the next
                            // load-more asks for page 2.
                            if (isRefresh) {
                                currentPage = firstPage;
                            } else {
                                currentPage += 1;
                            }
                            getView().onListSuccess(bean.getInfo(), isRefresh);
                        }
                    }

                    @Override
                    protected void onError(int errCode, @NotNull String errMessage) {
                        // currentPage is left as it was, so the next load-more requests the same
                        // page again.
                        getView().onListError(isRefresh);
                    }
                });
    }

    public void clearAllMessages(@NotNull RxAppCompatActivity activity) {
        AlbumApiProvider.INSTANCE.getDefaultAlbumApi()
                .deleteAllMessages()
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<String>(activity, false, true) {
                    @Override
                    protected void onSuccess(@Nullable String s) {
                        getView().onClearSuccess();
                    }

                    // A failure produces no view callback; only success reaches onClearSuccess.
                    @Override
                    protected void onError(int errCode, @NotNull String errMessage) {

                    }
                });
    }

    public void setAllRead(@NotNull RxAppCompatActivity activity) {
        AlbumApiProvider.INSTANCE.getDefaultAlbumApi()
                .markAllRead()
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<String>(activity, false, true) {
                    @Override
                    protected void onSuccess(@Nullable String s) {
                        getView().onSetReadSuccess();
                    }

                    // As with clearing, a failure gives the view no callback.
                    @Override
                    protected void onError(int errCode, @NotNull String errMessage) {

                    }
                });
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    /**
     * Stored only for callers; no request in this presenter reads it.
     */
    @Nullable
    public AlbumInfoBean getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(@Nullable AlbumInfoBean albumInfo) {
        this.albumInfo = albumInfo;
    }
}
