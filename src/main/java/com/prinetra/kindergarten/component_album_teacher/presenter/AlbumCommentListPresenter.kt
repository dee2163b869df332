/*
 * Pages through the comment list and the like ("zan") list for the item whose key is held in
 * keyword, and posts or deletes comment replies. Results are handed to an AlbumCommentListView.
 * currentType decides which list refresh and loadMore act on. Each list has its own page counter,
 * so work on one list never resets the other. Callers set the keyword and type, call refresh for
 * page 1, then call loadMore for later pages. Every request goes through defaultAlbumApi with
 * Transformer.switchSchedulers bound to the given activity, and results arrive in
 * ProgressDataObserver callbacks.
 */
package com.prinetra.kindergarten.component_album_teacher.presenter

import android.app.Activity
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_album_teacher.api.AlbumApiProvider
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailCommentBean
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailZanBean
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean
import com.prinetra.kindergarten.component_album_teacher.view.AlbumCommentListView
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class AlbumCommentListPresenter : BasePresenter<AlbumCommentListView>() {
    /**
     * Both counters start at 1; refresh sets the active one back to 1, and loadMore increments it
     * before making its request.
     */
    private var commentPage: Int = 1
    private var zanPage: Int = 1

    /**
     * Sent as forumKeys with both list requests; it stays empty until setKeyWord is called.
     */
    private var keyword: String = ""
    /**
     * Starts at 1, which equals zanType, so until setCurrentType changes it, refresh and loadMore
     * work on the like list.
     */
    private var currentType: Int = 1

    fun getKeyWord(): String {
        return keyword
    }

    fun setKeyWord(keyword: String) {
        this.keyword = keyword
    }

    private fun loadCommentList(activity: RxAppCompatActivity) {
        val forumKeys = keyword
        val page = commentPage
        AlbumApiProvider.defaultAlbumApi
                .getCommentList(forumKeys, page)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<AlbumDetailCommentBean>(activity, false, true) {
                    override fun onSuccess(data: AlbumDetailCommentBean?) {
                        // A null response or a null list produces no view callback.
                        if (data?.list != null) {
                            view.onGetDetailCommentList(data.list, true)
                        }
                    }

                    override fun onError(code: Int, message: String) {

                    }
                })
    }

    fun getCurrentType(): Int {
        return currentType
    }

    fun setCurrentType(currentType: Int) {
        this.currentType = currentType
    }

    private fun loadZanList(activity: RxAppCompatActivity) {
        val forumKeys = keyword
        val page = zanPage
        AlbumApiProvider.defaultAlbumApi
                .getZanList(forumKeys, page)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<AlbumDetailZanBean>(activity, false, true) {
                    override fun onSuccess(data: AlbumDetailZanBean?) {
                        if (data?.list != null) {
                            // The second argument tells the view whether this is the first page;
                            // it is true only when zanPage is 1, i.e. right after refresh.
                            view.onGetZanList(data.list, zanPage == 1)
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        if (page > 1 && zanPage == page) zanPage = page - 1
                    }
                })
    }

    /**
     * Replies to commentBean on albumBean's item, sending the stored "yid" preference. The
     * replied-to name is teacher_name, falling back to nickname when userinfo or teacher_name is
     * null.
     */
    fun addComment(activity: RxAppCompatActivity, albumBean: AlbumInfoBean, commentBean: CommentBean, content: String) {
        AlbumApiProvider
                .defaultAlbumApi
                .replyComment(SPUtils.getInstance().getString("yid"), content, albumBean.id, albumBean.id, albumBean.id, commentBean.id, albumBean.uid, commentBean.userinfo?.teacher_name ?: commentBean.nickname)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<CommentBean>(activity, false, true) {
                    override fun onSuccess(data: CommentBean?) {
                        // Fills head and nickname from userinfo, using empty strings when it is
                        // absent, before passing the comment to the view; a null response skips
                        // the callback.
                        data?.run {
                            head = userinfo?.portrait ?: ""
                            nickname = userinfo?.teacher_name ?: ""
                            view.onCommentTwoSuccess(albumBean, this)
                        }
                    }

                    override fun onError(code: Int, message: String) {
                    }
                })
    }

    /**
     * activity must be an RxAppCompatActivity, otherwise the cast below throws ClassCastException.
     */
    fun deleteComment(activity: Activity, albumBean: AlbumInfoBean, commentBean: CommentBean) {
        AlbumApiProvider
                .defaultAlbumApi
                .deleteComment(SPUtils.getInstance().getString("yid"), albumBean.id, commentBean.id)
                .compose(Transformer.switchSchedulers(activity as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<String>(activity, false, true) {
                    override fun onSuccess(data: String?) {
                        // Success is reported without the response body.
                        view.onDeleteCommentSuccess()
                    }

                    override fun onError(code: Int, message: String) {
                    }
                })
    }

    /**
     * Example: with currentType equal to commentType and commentPage at 1, the counter becomes 2
     * and page 2 of comments is requested; any other type value takes the like branch.
     */
    fun loadMore(activity: RxAppCompatActivity) {
        if (currentType == commentType) {
            commentPage++
            loadCommentList(activity)
        } else {
            zanPage++
            loadZanList(activity)
        }
    }

    /**
     * Resets only the active list's counter, leaving the other list's page where it was.
     */
    fun refresh(activity: RxAppCompatActivity) {
        if (currentType == commentType) {
            commentPage = 1
            loadCommentList(activity)
        } else {
            zanPage = 1
            loadZanList(activity)
        }
    }

    /**
     * commentType (0) and zanType (1) are the values refresh and loadMore compare currentType
     * against.
     */
    companion object {
        private val TYPE_COMMENT = 0
        private var TYPE_ZAN = 1

        val commentType: Int
            get() = TYPE_COMMENT
        val zanType: Int
            get() = TYPE_ZAN
    }
}
