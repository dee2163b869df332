/*
 * Drives a teacher-facing album detail screen: each request method sends one call through
 * AlbumApiProvider.albumApi, mostly with the "yid" value read from the default SPUtils store, and
 * reports results to the attached AlbumInfoView. Praise and unpraise first fetch the teacher
 * profile through TeacherSession, so the current nickname can be added to or removed from the
 * album's comma-separated zan_name before the view is told. Comment and reply responses get head
 * and nickname filled from their userinfo before delivery. The presenter also keeps the current
 * album id and info, and setAlbumId must run before loadAlbumDetail, which reads that field.
 */
package com.prinetra.kindergarten.component_album_teacher.presenter

import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ObjectUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_album_teacher.api.AlbumApiProvider
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailHttpBean
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean
import com.prinetra.kindergarten.component_album_teacher.bean.UserInfo
import com.prinetra.kindergarten.component_album_teacher.view.AlbumInfoView
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class AlbumPresenter : BasePresenter<AlbumInfoView>() {

    /**
     * Cached album for the screen, set by the screen, never by the network methods here.
     */
    var albumInfo: AlbumInfoBean? = null
    /**
     * Starts empty, so loadAlbumDetail sends "" as the id unless it was set first.
     */
    var albumId = ""
    fun loadAlbumDetail(activity: RxAppCompatActivity) {

        // SPUtils.getString returns "" when "yid" was never saved, so the request still goes out
        // with an empty value.
        AlbumApiProvider.albumApi.getAlbumDetail(SPUtils.getInstance().getString("yid"), albumId)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<AlbumDetailHttpBean>(activity, false, true) {
                override fun onSuccess(model: AlbumDetailHttpBean?) {
                    // A null model produces no view callback at all, so the view gets neither
                    // onDetailSuccess nor onDetailError in that case.
                    model?.let {
                        val bean = model.info
                        // The like flag comes from the response's top-level iszan rather than from
                        // info, so it is copied onto the bean the view receives.
                        bean.is_zan = model.iszan
                        // Any author field missing in model.user becomes an empty string, and the
                        // fourth UserInfo argument is always "".
                        bean.userinfo = UserInfo(
                            model.user?.portrait ?: "",
                            model.user?.teacher_guid ?: "",
                            model.user?.teacher_name ?: "", ""
                        )
                        view.onDetailSuccess(bean)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    view.onDetailError()
                }
            })

    }

    fun loadVideoStatus(activity: RxAppCompatActivity, videoId: String) {
        // The returned status map is handed to the view unchanged; a null map or an error produces
        // no callback.
        AlbumApiProvider.albumApi.getVideoStatus(videoId)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<HashMap<String, String>>(activity, false, true) {
                override fun onSuccess(model: HashMap<String, String>?) {
                    model?.let {
                        view.onGetVideoStatusSuccess(model)
                    }
                }

                override fun onError(code: Int, msg: String) {

                }
            })

    }

    /**
     * 发表评论，成功后回调 onCommentSuccess
     */
    fun loadComments(activity: RxAppCompatActivity, bean: AlbumInfoBean, content: String) {
        AlbumApiProvider.albumApi.addComment(
            SPUtils.getInstance().getString("yid"),
            bean.id,
            content
        )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<CommentBean>(
                activity, false,
                true
            ) {
                override fun onSuccess(model: CommentBean?) {
                    model?.let {
                        model.apply {
                            // head and nickname are overwritten from userinfo, so a comment
                            // without userinfo ends up with both set to "".
                            this.head = model.userinfo?.portrait ?: ""
                            this.nickname = model.userinfo?.teacher_name ?: ""
                        }
                        // The album bean passed in is returned with the new comment so the view
                        // knows which album to update.
                        view.onCommentSuccess(bean, model)
                    }
                }

                override fun onError(code: Int, msg: String) {

                }

            })
    }

    /**
     * 回复评论，成功后回调 onCommentTwoSuccess
     */
    fun replyToComment(
        activity: RxAppCompatActivity,
        bean: AlbumInfoBean,
        commentBean: CommentBean,
        content: String
    ) {
        // The reply target's name prefers userinfo.teacher_name and falls back to the comment's
        // own nickname when userinfo or that name is null.
        AlbumApiProvider.albumApi.replyComment(
            SPUtils.getInstance().getString("yid"),
            content,
            bean.id,
            bean.id,
            bean.id,
            commentBean.id,
            bean.uid,
            commentBean.userinfo?.teacher_name ?: commentBean.nickname
        )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<CommentBean>(
                activity,
                false, true
            ) {
                override fun onSuccess(model: CommentBean?) {
                    model?.let {
                        model.apply {
                            this.head = model.userinfo?.portrait ?: ""
                            this.nickname = model.userinfo?.teacher_name ?: ""
                        }
                        // As with loadComments, head and nickname were just refilled from the
                        // reply's userinfo before the view sees it.
                        view.onCommentTwoSuccess(bean, model)

                    }
                }

                override fun onError(code: Int, msg: String) {

                }
            })
    }

    /**
     * 点赞
     */
    fun addPraise(activity: RxAppCompatActivity, bean: AlbumInfoBean) {
        // The profile is fetched first because its nickname is needed to edit zan_name; the like
        // request is sent only after data() arrives, so if error() fires nothing is sent.
        TeacherSession.getProfile(activity.supportFragmentManager, activity, object :
            TeacherSession.TeacherApi.Callback<ProfileBean> {
            override fun data(data: ProfileBean) {
                AlbumApiProvider.albumApi.addZan(SPUtils.getInstance().getString("yid"), bean.id)
                    .compose(Transformer.switchSchedulers(activity))
                    .subscribe(object : ProgressDataObserver<String>(activity, false, true) {

                        override fun onSuccess(model: String?) {
                            // 点赞人昵称以逗号分隔
                            if (ObjectUtils.isNotEmpty(bean.zan_name)) {
                                // Example: zan_name "A,B" and nickname "C" give "A,B,C". The bean
                                // is changed in place before is_zan is set to 1 and the view callback.
                                bean.zan_name = bean.zan_name + "," + data.nickname
                            } else {
                                bean.zan_name = data.nickname
                            }
                            bean.is_zan = 1
                            view.onPraiseSuccess(bean)
                        }

                        override fun onError(code: Int, msg: String) {
                        }

                    })
            }

            override fun error(error: ApiErrorCode) {

            }
        })

    }

    /**
     * 取消点赞
     */
    fun togglePraise(activity: RxAppCompatActivity, bean: AlbumInfoBean) {
        TeacherSession.getProfile(activity.supportFragmentManager, activity, object :
            TeacherSession.TeacherApi.Callback<ProfileBean> {
            override fun data(data: ProfileBean) {
                // Same order as addPraise: the profile comes first, then the unlike request, then
                // the local edit of zan_name.
                AlbumApiProvider.albumApi.deleteZan(SPUtils.getInstance().getString("yid"), bean.id)
                    .compose(Transformer.switchSchedulers(activity))
                    .subscribe(object : ProgressDataObserver<String>(activity, false, true) {

                        override fun onSuccess(model: String?) {
                            if (ObjectUtils.isNotEmpty(bean.zan_name)) {
                                // Example: "A,B,C" with nickname "B" splits to [A, B, C], B is
                                // dropped and the rest is rejoined with AuthUploadHelper.joinWithComma.
                                // MutableList.remove drops only the first match, so a nickname
                                // listed twice keeps its other entry.
                                val list = bean.zan_name.split(",").toMutableList()
                                if (list.contains(data.nickname)) {
                                    list.remove(data.nickname)
                                    val s = AuthUploadHelper.joinWithComma(list)
                                    bean.zan_name = s
                                } else {
                                    bean.zan_name = AuthUploadHelper.joinWithComma(list)
                                }

                            } else {
                                bean.zan_name = ""
                            }
                            // is_zan = 0 runs on every branch, after zan_name has been updated.
                            bean.is_zan = 0
                            view.onCancelPraiseSuccess(bean)
                        }

                        override fun onError(code: Int, msg: String) {
                        }

                    })
            }

            override fun error(error: ApiErrorCode) {

            }
        })

    }

    fun deleteAlbum(activity: RxAppCompatActivity, it: AlbumInfoBean) {
        AlbumApiProvider.albumApi.deleteAlbum(
            SPUtils.getInstance().getString("yid"), it.id
        ).compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String>(activity, false, true) {

                // The response body is ignored. The view receives the album passed in so it can
                // remove that entry.
                override fun onSuccess(bean: String?) {
                    view.onDeleteSuccess(it)
                }

                override fun onError(code: Int, msg: String) {

                }
            })

    }

    fun deleteComment(activity: RxAppCompatActivity, info: AlbumInfoBean, bean: CommentBean) {
        AlbumApiProvider.albumApi.deleteComment(
            SPUtils.getInstance().getString("yid"), info.id, bean.id
        ).compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String>(activity, false, true) {

                // This parameter named bean shadows the outer CommentBean inside the callback, and
                // the view receives only the album info.
                override fun onSuccess(bean: String?) {
                    view.onDeleteCommentSuccess(info)
                }

                override fun onError(code: Int, msg: String) {

                }
            })
    }

    fun <T> getAdapterItem(mAdapter: CommonAdapter, position: Int): T {
        // The position must index commonAdapterBeans, and that entry must be a GroupItem, or the
        // call throws. The cast to T is unchecked, so a wrong T fails only where the caller first
        // uses the value.
        return (mAdapter.commonAdapterBeans[position] as GroupItem).value as T
    }

}
