/*
 * Drives the teacher album list screen: each method calls one album API endpoint with the "yid"
 * value read from SPUtils, switches schedulers through the activity, and on success edits the
 * affected AlbumInfoBean in place before calling back the AlbumListView. The only state kept here
 * is the page counter and listType, both used by loadAlbumList. Praise and cancelPraise first
 * fetch the teacher profile and call the API only after it arrives, because the nickname feeds the
 * stored name list. Only loadAlbumList reports a failure to the view.
 */
package com.prinetra.kindergarten.component_album_teacher.presenter

import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_album_teacher.api.AlbumApiProvider
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumListHttpBean
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumMsgListBean
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean
import com.prinetra.kindergarten.component_album_teacher.view.AlbumListView
import com.prinetra.kindergarten.component_album_teacher.span.SpanTextFormatter
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class AlbumListPresenter : BasePresenter<AlbumListView>() {
    /**
     * Page numbers sent to the server start at 1, and a refresh always requests this page.
     */
    private val firstPage = 1
    // No page has been loaded yet
    private var currentPage = firstPage - 1

    /**
     * Sent unchanged as the list type argument of getAlbumList, so a change takes effect on the
     * next loadAlbumList call.
     */
    var listType = 1

    /**
     * Casts the value of the i-th adapter bean to whatever type the caller asks for; because T is
     * erased, a wrong choice only fails with ClassCastException where the result is used, and an
     * out-of-range i throws at the list lookup.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getAdapterItem(adapter: CommonAdapter, i: Int) = adapter.commonAdapterBeans[i].value as T

    /**
     * Posts a new top-level comment; on success the returned bean is completed and appended to
     * albumInfo so the view can redraw without reloading.
     */
    fun addComment(activity: RxAppCompatActivity, albumInfo: AlbumInfoBean, content: String) {
        AlbumApiProvider.defaultAlbumApi.addComment(SPUtils.getInstance().getString("yid"), albumInfo.id, content)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<CommentBean>(activity, false, true) {
                override fun onSuccess(data: CommentBean?) {
                    data?.let {
                        // Copies the author's portrait and teacher name into the flat fields the
                        // list reads, using empty strings when userinfo is missing.
                        it.head = it.userinfo?.portrait ?: ""
                        it.nickname = it.userinfo?.teacher_name ?: ""
                        // Inserting at size appends, so the new comment shows last.
                        albumInfo.pl_info.add(albumInfo.pl_info.size, it)
                        try {
                            // The comment count is kept as a string: "3" becomes "4", while a
                            // value that is not a number makes toInt throw and the count is left
                            // as it was.
                            albumInfo.pc = (albumInfo.pc.toInt() + 1).toString()
                        } catch (e: Exception) {
                        }
                        view.onCommentSuccess(albumInfo, it)
                    }
                }

                override fun onError(code: Int, message: String) {

                }

            })
    }

    /**
     * Sends a reply to comment under albumInfo; the name of the person answered is the comment's
     * teacher name, or its nickname when userinfo or teacher_name is null.
     */
    fun replyComment(
        activity: RxAppCompatActivity,
        albumInfo: AlbumInfoBean,
        comment: CommentBean,
        content: String
    ) {
        AlbumApiProvider.defaultAlbumApi.replyComment(
            SPUtils.getInstance().getString("yid"), content,
            albumInfo.id, albumInfo.id, albumInfo.id, comment.id, albumInfo.uid,
            comment.userinfo?.teacher_name?.let { it } ?: comment.nickname
        )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<CommentBean>(activity, false, true) {
                override fun onSuccess(data: CommentBean?) {
                    data?.let {
                        // Unlike addComment, the returned bean is appended as it came back,
                        // without copying head and nickname from userinfo.
                        albumInfo.pl_info.add(albumInfo.pl_info.size, it)
                        try {
                            albumInfo.pc = (albumInfo.pc.toInt() + 1).toString()
                        } catch (e: Exception) {
                        }
                        view.onReplySuccess(albumInfo)
                    }
                }

                override fun onError(code: Int, message: String) {

                }

            })
    }

    /**
     * Removes the current teacher's praise; the profile request has to finish first because its
     * nickname is what gets taken out of zan_name.
     */
    fun cancelPraise(activity: RxAppCompatActivity, albumInfo: AlbumInfoBean) {
        // The teacher profile is needed for the nickname shown in the praise names
        TeacherSession.getProfile(
            activity.supportFragmentManager,
            activity,
            object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                override fun data(profile: ProfileBean) {
                    AlbumApiProvider.defaultAlbumApi.deleteZan(
                        SPUtils.getInstance().getString("yid"),
                        albumInfo.id
                    )
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<String>(activity, false, true) {
                            override fun onSuccess(data: String?) {
                                if (ObjectUtils.isNotEmpty(albumInfo.zan_name)) {
                                    // Praise names are stored comma-separated
                                    val list = albumInfo.zan_name.split(",").toMutableList()
                                    // remove drops only the first matching name, so with
                                    // "Ann,Bo,Ann" and nickname Ann the stored text becomes
                                    // "Bo,Ann".
                                    if (list.contains(profile.nickname)) {
                                        list.remove(profile.nickname)
                                        albumInfo.zan_name = AuthUploadHelper.instance.joinWithComma(list)
                                    }
                                }
                                // is_zan marks whether this teacher has praised the album: 0 after
                                // cancelling, 1 after praising.
                                albumInfo.is_zan = 0
                                try {
                                    // zc is the praise count as a string and is lowered by one
                                    // here; a value that does not parse stays unchanged.
                                    albumInfo.zc = (albumInfo.zc.toInt() - 1).toString()
                                } catch (e: Exception) {
                                }
                                view.onCancelPraiseSuccess(albumInfo)
                            }

                            override fun onError(code: Int, message: String) {

                            }

                        })
                }

                override fun error(errorCode: ApiErrorCode) {

                }

            })


    }

    /**
     * Adds the current teacher's praise after the profile arrives, then appends the nickname to
     * zan_name and raises the count.
     */
    fun praise(activity: RxAppCompatActivity, albumInfo: AlbumInfoBean) {
        // The teacher profile is needed for the nickname shown in the praise names
        TeacherSession.getProfile(
            activity.supportFragmentManager,
            activity,
            object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                override fun data(profile: ProfileBean) {
                    AlbumApiProvider.defaultAlbumApi.addZan(
                        SPUtils.getInstance().getString("yid"),
                        albumInfo.id
                    )
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<String>(activity, false, true) {
                            override fun onSuccess(data: String?) {
                                if (ObjectUtils.isNotEmpty(albumInfo.zan_name)) {
                                    // Appends after a comma, e.g. "Ann" plus nickname Bo gives
                                    // "Ann,Bo"; an empty value takes the nickname alone so no
                                    // leading comma appears.
                                    albumInfo.zan_name += "," + profile.nickname
                                } else {
                                    albumInfo.zan_name = profile.nickname
                                }
                                albumInfo.is_zan = 1
                                try {
                                    albumInfo.zc = (albumInfo.zc.toInt() + 1).toString()
                                } catch (e: Exception) {
                                }
                                view.onPraiseSuccess(albumInfo)
                            }

                            override fun onError(code: Int, message: String) {

                            }

                        })
                }

                override fun error(errorCode: ApiErrorCode) {

                }

            })
    }


    /**
     * Fetches the status map for one video id and passes it to the view unchanged; a null result
     * produces no callback.
     */
    fun getVideoStatus(activity: RxAppCompatActivity, videoId: String) {
        AlbumApiProvider.defaultAlbumApi.getVideoStatus(videoId)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<HashMap<String, String>>(activity, false, true) {
                override fun onSuccess(data: HashMap<String, String>?) {
                    data?.let {
                        view.onGetVideoStatusSuccess(it)
                    }
                }

                override fun onError(code: Int, message: String) {

                }

            })
    }

    /**
     * Loads one page of albums: refresh requests the first page, otherwise the page after the last
     * one loaded.
     */
    fun loadAlbumList(
        activity: RxAppCompatActivity,
        groupId: String,
        keyword: String,
        refresh: Boolean
    ) {
        // Example: after a refresh currentPage is 1, so the next load without refresh requests
        // page 2.
        val nextPage = if (refresh) firstPage else currentPage + 1;
        AlbumApiProvider.defaultAlbumApi.getAlbumList(
            SPUtils.getInstance().getString("yid"),
            groupId,
            listType,
            nextPage,
            keyword
        )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<AlbumListHttpBean>(
                activity, false, true
            ) {
                override fun onSuccess(data: AlbumListHttpBean?) {
                    // currentPage moves only here, on success, so a failed load leaves it as it
                    // was and the next attempt asks for the same page again.
                    currentPage = if (refresh) {
                        firstPage
                    } else {
                        currentPage + 1
                    }
                    // When info is null or empty the view still receives an empty mutable list, so
                    // onListSuccess is called on both paths.
                    val lists = if (ObjectUtils.isNotEmpty(data?.info)) {
                        // Build the display text of every comment
                        data?.info!!.apply {
                            for (info in this) {
                                info.pl_info?.let {
                                    for (e in it) {
                                        // A comment with bpl_user_name is a reply and gets text
                                        // naming both its author and the person answered;
                                        // otherwise it gets plain text with only the author;
                                        // either span is flattened with toString.
                                        if (ObjectUtils.isNotEmpty(e.bpl_user_name)) {
                                            e.replyShowText = SpanTextFormatter.buildReplyText(
                                                activity,
                                                e.userinfo?.teacher_name ?: "",
                                                e.bpl_user_name,
                                                e.reply
                                            ).toString()
                                        } else {
                                            e.replyShowText = SpanTextFormatter.buildPlainText(
                                                activity,
                                                e.userinfo?.teacher_name ?: "",
                                                e.reply
                                            ).toString()
                                        }
                                    }
                                }
                            }
                        } as MutableList<AlbumInfoBean>
                    } else {
                        listOf<AlbumInfoBean>().toMutableList()
                    }
                    view.onListSuccess(refresh, lists)
                }

                override fun onError(code: Int, message: String) {
                    // Passes refresh so the view knows whether a refresh or a next-page load
                    // failed.
                    view.onListError(refresh)
                }

            })
    }

    /**
     * Requests the message list with the fixed arguments 0 and 1 only to read its count, which
     * goes to view.onNewMsgCount.
     */
    fun loadUnreadCount(activity: RxAppCompatActivity) {
        AlbumApiProvider.defaultAlbumApi.getMessageList(SPUtils.getInstance().getString("yid"), 0, 1)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<AlbumMsgListBean>(activity, false, true) {
                override fun onSuccess(data: AlbumMsgListBean?) {
                    data?.let {
                        view.onNewMsgCount(it.count)
                    }
                }

                override fun onError(code: Int, message: String) {

                }

            })
    }

    /**
     * Deletes the album on the server; the view receives the same bean it passed in so it can drop
     * that item from its list.
     */
    fun deleteAlbum(activity: RxAppCompatActivity, albumInfo: AlbumInfoBean) {
        AlbumApiProvider.defaultAlbumApi.deleteAlbum(
            SPUtils.getInstance().getString("yid"),
            albumInfo.id
        ).compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String>(activity, false, true) {
                override fun onSuccess(data: String?) {
                    view.onDeleteSuccess(albumInfo)
                }

                override fun onError(code: Int, message: String) {

                }

            })
    }

    /**
     * Deletes one comment; on success pl_info.remove takes out the first element equal to comment,
     * so the bean passed in should be the one held in that list.
     */
    fun deleteComment(
        activity: RxAppCompatActivity,
        albumInfo: AlbumInfoBean,
        comment: CommentBean
    ) {
        AlbumApiProvider.defaultAlbumApi.deleteComment(
            SPUtils.getInstance().getString("yid"), albumInfo.id, comment.id
        )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String>(activity, false, true) {
                override fun onSuccess(data: String?) {
                    albumInfo.pl_info.remove(comment)
                    try {
                        var pc = albumInfo.pc.toInt()
                        // Unlike the praise count in cancelPraise, the comment count never goes
                        // below zero: "0" stays "0", "5" becomes "4".
                        if (pc > 0) {
                            pc -= 1
                        }
                        albumInfo.pc = pc.toString()
                    } catch (e: Exception) {
                    }
                    view.onDeleteCommentSuccess(albumInfo)
                }

                override fun onError(code: Int, message: String) {

                }

            })
    }
}
