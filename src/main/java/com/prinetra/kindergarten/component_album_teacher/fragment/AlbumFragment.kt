/*
 * Shows a paged class-album feed in a RecyclerView and lets the user open, like, delete, comment
 * on, reply to and share albums. The list type from the arguments decides which adapter initView
 * installs and whether the publish-type and class filters appear. Those filters feed classGuid and
 * publishType into every list request. Pull-to-refresh clears the adapter back to its header rows,
 * then loads page one and the new-message count, while load-more appends later pages. Presenter
 * success callbacks for likes, comments and deletes are rebroadcast as AlbumDataChangeEvent, and
 * onAlbumDataChange patches the matching rows in the shared commonAdapterBeans list.
 */
package com.prinetra.kindergarten.component_album_teacher.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.kindergarten.common_work.bean.eventbus.AlbumMsgRefreshEvent
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.customview.DataSelectView
import com.prinetra.kindergarten.common_work.args.ConditionBundles
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.util.DimensionUtils
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.listener.KeyboardChangeListener
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumDetailActivity
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumMsgActivity
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumPublishActivity
import com.prinetra.kindergarten.component_album_teacher.adapter.AlbumListAdapter
import com.prinetra.kindergarten.component_album_teacher.adapter.MineAdapter
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDataChangeEvent
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean
import com.prinetra.kindergarten.component_album_teacher.presenter.AlbumListPresenter
import com.prinetra.kindergarten.component_album_teacher.view.AlbumListView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.config2.ApiConfig
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.PermissionController
import app.account.security.ShareFeature
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * 班级相册 Fragment
 */

class AlbumFragment : BaseMvpFragment<AlbumListView, AlbumListPresenter>(), AlbumListView {

    /**
     * The two list-type values stored under "type" in the arguments and compared with
     * presenter.listType. The private setters keep them fixed from outside the companion.
     */
    companion object {
        var ROLE_PARENT = 1
            private set
        var ROLE_TEACHER = 2
            private set

        /**
         * @param type 列表类型，取值为 ROLE_PARENT 或 ROLE_TEACHER
         */
        fun newInstance(
            type: Int
        ): AlbumFragment {
            // The list type goes into the arguments, where initView reads it back with getInt, so
            // a missing key gives 0 and matches neither role.
            val args = Bundle()
            args.putInt("type", type)
            val fragment = AlbumFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Keyboard height in pixels, used by the comment and reply scroll. It starts at 950 until a
     * keyboard listener reports a value, and a value of 0 turns the scroll off.
     */
    private var keyboardHeight = 950
    /**
     * Both filter values are read by loadAlbums on every page request, so a selector changes them
     * first and then triggers a refresh that reloads from page one.
     */
    var classGuid: String = ""  // 班级过滤   ClassSelectView中获取
    var publishType: String = ""   // 发布类型   DataSelectView中获取


    /**
     * 点赞
     */
    private fun praiseAlbum(bean: AlbumInfoBean) {
        presenter.praise(mActivity as RxAppCompatActivity, bean)
    }

    /**
     * 删除相册
     */
    private fun deleteAlbum(bean: AlbumInfoBean) {
        // The deletion result arrives in onDeleteSuccess, which posts a TYPE_DELETE_ALBUM event
        // that removes the row.
        presenter.deleteAlbum(mActivity as RxAppCompatActivity, bean)
    }

    /**
     * 取消点赞
     */
    private fun cancelPraiseAlbum(bean: AlbumInfoBean) {
        presenter.cancelPraise(mActivity as RxAppCompatActivity, bean)
    }

    private fun forwardAlbum(shareUrl: String, shareTitle: String) {
        // Loads the teacher profile before sharing. The share runs only in the data callback, so
        // an error shows a toast and nothing is shared.
        TeacherSession.getProfile(
            childFragmentManager,
            mActivity as RxAppCompatActivity,
            object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                override fun data(bean: ProfileBean) {
                    // The profile bean itself is not read; the share uses the login's
                    // teacher_guid, or an empty string when no login is held, and the "yid" value
                    // from SPUtils.
                    ShareFeature.shareClassZone(
                        mActivity,
                        shareTitle,
                        TeacherSession.getLogin()?.teacher_guid ?: "",
                        SPUtils.getInstance().getString("yid"),
                        shareUrl
                    )
                }

                override fun error(errorCode: ApiErrorCode) {
                    toast(errorCode.message)
                }
            }
        )
    }

    /**
     * Rebuilds the adapter rows for a fresh first page: clears the session cache and the shared
     * list, then puts the message-count header back at index 0, which onNewMsgCount later
     * overwrites.
     */
    private fun resetItems() {
        TeacherSession.clearModuleSetCache()
        if (requireView().findViewById<RecyclerView>(R.id.rv_data).adapter is CommonAdapter) {
            val adapter = requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter
            adapter.commonAdapterBeans.clear()
            adapter.commonAdapterBeans.add(GroupItem.create(1, 0))
            // The mine adapter also gets a second fixed row, so its albums start at index 2
            // instead of 1.
            if (requireView().findViewById<RecyclerView>(R.id.rv_data).adapter is MineAdapter) {
                adapter.commonAdapterBeans.add(GroupItem.create(2, ""))
            }
            // A full notify is needed because the whole list was replaced; onListSuccess then
            // appends the new page after these header rows.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Installs one of two adapters by list type. The teacher role gets the mine adapter with only
     * detail, message and publish actions, and the early return keeps the full listener below from
     * being built for it.
     */
    private fun setupAdapter(tid: String) {
        if (ROLE_TEACHER == presenter.listType) {
            MineAdapter.bind(
                requireView().findViewById(R.id.rv_data),
                object : MineAdapter.MineListener {
                    override fun onItemClick(bean: AlbumInfoBean, position: Int) {
                        mActivity.startActivity<AlbumDetailActivity>("id" to bean.id)
                    }

                    override fun onMsgClick(type: Int) {
                        mActivity.startActivity<AlbumMsgActivity>("type" to type)
                    }

                    override fun onPublishClick() {
                        // Request code 1001 is matched in onActivityResult, where a RESULT_OK
                        // reply refreshes the list so the new album shows.
                        startActivityForResult(mActivity.intentFor<AlbumPublishActivity>(), 1001)
                    }
                })
            return
        }
        // Other roles get the full album list, with tid passed through. Detail, like, unlike,
        // delete and comment each check a PermissionController rule first and do nothing when it
        // fails, while reply, comment delete, forward and message clicks are not gated.
        AlbumListAdapter.setupAlbumList(
            requireView().findViewById(R.id.rv_data),
            tid,
            true,
            object : AlbumListAdapter.AlbumActionListener {
                override fun onItemClick(bean: AlbumInfoBean, position: Int) {
                    if (PermissionController.qxClassPhotoDetails()) {
                        mActivity.startActivity<AlbumDetailActivity>("id" to bean.id)
                    }
                }

                override fun onMessageClick(type: Int) {
                    mActivity.startActivity<AlbumMsgActivity>("type" to type)
                }

                override fun onLike(bean: AlbumInfoBean) {
                    if (PermissionController.qxClassLikePhoto()) {
                        praiseAlbum(bean)
                    }
                }

                override fun onDeleteAlbum(bean: AlbumInfoBean) {
                    if (PermissionController.qxClassPhotoDeletePhoto()) {
                        deleteAlbum(bean)
                    }
                }

                override fun onReplyComment(view: View, bean: AlbumInfoBean, commentBean: CommentBean) {
                    showReplyInput(view, bean, commentBean)
                }

                override fun onDeleteComment(view: View, bean: AlbumInfoBean, commentBean: CommentBean) {
                    deleteComment(bean, commentBean)
                }

                override fun onUnlike(bean: AlbumInfoBean) {
                    if (PermissionController.qxClassLikePhoto()) {
                        cancelPraiseAlbum(bean)
                    }
                }

                override fun onShare(shareUrl: String, shareTitle: String) {
                    forwardAlbum(shareUrl, shareTitle)
                }

                override fun onComment(bean: AlbumInfoBean, view: View) {
                    if (PermissionController.qxClassCommentPhoto()) {
                        showCommentInput(bean, view)
                    }
                }
            })
    }

    /**
     * Despite the name, this only reloads the unread message count; the album rows themselves are
     * left as they are.
     */
    private fun refreshList() {
        presenter.loadUnreadCount(mActivity as RxAppCompatActivity)
    }

    private fun deleteComment(bean: AlbumInfoBean, commentBean: CommentBean) {
        presenter.deleteComment(mActivity as RxAppCompatActivity, bean, commentBean)
    }

    /**
     * Opens the comment dialog and, on a successful result, sends the text stored under
     * WorkConstants.COMMENT to the presenter; success comes back in onCommentSuccess.
     */
    private fun showCommentInput(bean: AlbumInfoBean, view: View) {
        ComponentRunner.execute(
            ConditionBundles.CommentCondition(getString(R.string.common_comment_hint)),
            mActivity,
            IComponentCallback { _, result ->
                if (result.isSuccess) {
                    presenter.addComment(
                        mActivity as RxAppCompatActivity,
                        bean,
                        result.getDataItem<String>(WorkConstants.COMMENT)
                    )
                }
            })

        // 键盘弹出后滚动列表，使被评论的条目露在键盘之上
        val location = intArrayOf(0, 0)
        // Position and height are captured before the delay, so the scroll uses the item's place
        // on screen at the moment of the tap.
        view.getLocationOnScreen(location)
        val viewHeight = view.height
        requireView().findViewById<RecyclerView>(R.id.rv_data).postDelayed({
            val screenHeight = ScreenUtils.getScreenHeight()
            // Scrolls by keyboardHeight + item top + item height - screenHeight, so the item's
            // bottom edge ends keyboardHeight above screenHeight. For example, 950 + 1500 + 200 -
            // 2340 gives a 310 px scroll up, and a negative result scrolls the other way.
            if (keyboardHeight > 0) {
                requireView().findViewById<RecyclerView>(R.id.rv_data)
                    .smoothScrollBy(0, keyboardHeight + location[1] + viewHeight - screenHeight)
            }
        }, 200)
    }

    /**
     * Same flow as showCommentInput, but for replying to one comment. The hint is "回复" plus the
     * commenter's name, or just "回复" when userinfo or the name is null, and the dialog also gets
     * the commenter's portrait URL, name and existing reply.
     */
    private fun showReplyInput(view: View, bean: AlbumInfoBean, commentBean: CommentBean) {
        val hint = "回复" + (commentBean.userinfo?.teacher_name ?: "")
        val portraitUrl = ApiConfig.resolveUrl(commentBean.userinfo?.portrait ?: "")
        ComponentRunner.execute(
            ConditionBundles.CommentCondition(
                hint,
                portraitUrl,
                commentBean.userinfo?.teacher_name,
                commentBean.reply
            ),
            mActivity,
            IComponentCallback { _, result ->
                if (result.isSuccess) {
                    // A successful reply comes back in onReplySuccess.
                    presenter.replyComment(
                        mActivity as RxAppCompatActivity,
                        bean,
                        commentBean,
                        result.getDataItem<String>(WorkConstants.COMMENT)
                    )
                }
            })

        // 键盘弹出后滚动列表，使被回复的条目露在键盘之上
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        val viewHeight = view.height
        requireView().findViewById<RecyclerView>(R.id.rv_data).postDelayed({
            val screenHeight = ScreenUtils.getScreenHeight()
            if (keyboardHeight > 0) {
                requireView().findViewById<RecyclerView>(R.id.rv_data)
                    .smoothScrollBy(0, keyboardHeight + location[1] + viewHeight - screenHeight)
            }
        }, 200)
    }

    /**
     * Keeps the last height reported through the base class even when it is 0, which stops the
     * comment scroll until a nonzero height arrives from the listener set in initView.
     */
    override fun setPositionAndFlag(isShow: Boolean, height: Int) {
        super.setPositionAndFlag(isShow, height)
        keyboardHeight = height
    }

    override fun loadData() {
        // Starts a refresh through the layout instead of loading directly, so the list goes
        // through the same reset-and-reload path as a pull-down.
        requireView().findViewById<CommonRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * Writes the count into the header row at index 0. The isNotEmpty check skips the update when
     * the list has no rows yet.
     */
    override fun onNewMsgCount(count: Int) {
        LogUtils.d("新消息：$count")
        val adapter = requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter
        if (adapter.commonAdapterBeans.isNotEmpty()) {
            adapter.commonAdapterBeans[0] = GroupItem.create(1, count)
            adapter.notifyItemChanged(0)
        }
    }

    /**
     * Like the other success callbacks, this posts an AlbumDataChangeEvent rather than editing
     * rows here, so onAlbumDataChange applies the change for every subscriber.
     */
    override fun onReplySuccess(bean: AlbumInfoBean) {
        toast(getString(R.string.have_published))

        EventBus.getDefault().post(
            AlbumDataChangeEvent(
                bean,
                AlbumDataChangeEvent.TYPE_ADD_COMMENT_TWO
            )
        )
    }

    /** Registered with EventBus while attached: the subscribers below keep the list current. */
    override fun isEventBusEnabled(): Boolean = true

    /**
     * 留言数字更新
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumMsgRefresh(event: AlbumMsgRefreshEvent) {
        // Any message refresh event only reloads the count; the event's contents are not read.
        refreshList()
    }

    /**
     * 相册数据 变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumDataChange(event: AlbumDataChangeEvent) {
        // Every change first reloads the message count, then patches rows by matching album id
        // against the bean carried in the event.
        refreshList()

        val bean = event.bean
        val type = event.type
        val rv = requireView().findViewById<RecyclerView>(
            R.id.rv_data
        )
        val commonAdapter = rv.adapter as CommonAdapter
        val list = commonAdapter.commonAdapterBeans

        // 删除相册成功
        if (type == AlbumDataChangeEvent.TYPE_DELETE_ALBUM) {
            // Delete removes only the first row with the same id. The break is required because n
            // was read before removal and the indexes after i have shifted.
            var i = 0
            val n = list.size
            while (i < n) {
                val tmp = list[i].value
                if (tmp is AlbumInfoBean) {
                    if (tmp.id == bean.id) {
                        list.removeAt(i)

                        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter?.notifyItemRemoved(
                            i
                        )
                        // The range change starting at i rebinds the rows that moved up one place
                        // after the removal.
                        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter?.notifyItemRangeChanged(
                            i,
                            (requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter).commonAdapterBeans.size
                        )
                        break
                    }
                }
                i++
            }
        } else {
            // 点赞、取消点赞、新增评论、删除评论成功
            var i = 0
            val n = list.size
            while (i < n) {
                val tmp = list[i].value
                if (tmp is AlbumInfoBean) {
                    if (tmp.id == bean.id) {
                        list[i].value = bean
                        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter?.notifyItemChanged(
                            i
                        )
                    }
                }
                i++
            }
        }
    }

    override fun createPresenter(): AlbumListPresenter {
        return AlbumListPresenter()
    }

    override fun initData() {}

    /**
     * Loads one page with the current filters. clear is true from a pull-down refresh and false
     * from load-more.
     */
    fun loadAlbums(clear: Boolean) {
        presenter.loadAlbumList(mActivity as RxAppCompatActivity, classGuid, publishType, clear)
    }

    override fun getLayoutId(): Int {
        return R.layout.album_fragment_album_fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the publish screen started with 1001 triggers a reload, and only on RESULT_OK.
        if (Activity.RESULT_OK == resultCode && 1001 == requestCode) {
            loadData()
        }
    }

    override fun onCancelPraiseSuccess(bean: AlbumInfoBean) {
        EventBus.getDefault().post(
            AlbumDataChangeEvent(
                bean,
                AlbumDataChangeEvent.TYPE_CANCEL_PRAISE
            )
        )
    }

    override fun onCommentSuccess(bean: AlbumInfoBean, commentBean: CommentBean) {
        toast(getString(R.string.have_published))

        EventBus.getDefault().post(
            AlbumDataChangeEvent(
                bean,
                AlbumDataChangeEvent.TYPE_ADD_COMMENT
            )
        )
    }

    override fun onDeleteCommentSuccess(bean: AlbumInfoBean) {
        EventBus.getDefault().post(
            AlbumDataChangeEvent(
                bean,
                AlbumDataChangeEvent.TYPE_DELETE_COMMENT
            )
        )
    }

    override fun onDeleteSuccess(bean: AlbumInfoBean) {
        EventBus.getDefault().post(
            AlbumDataChangeEvent(
                bean,
                AlbumDataChangeEvent.TYPE_DELETE_ALBUM
            )
        )
    }

    /**
     * The map goes from video id to status. Each row whose vid is a key gets its video_status
     * overwritten in place and is rebound.
     */
    override fun onGetVideoStatusSuccess(data: java.util.HashMap<String, String>) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter
        val data2 = adapter.commonAdapterBeans
        var i = 0
        val n = data2.size
        while (i < n) {
            val bean = data2[i].value
            if (bean is AlbumInfoBean) {
                if (data.containsKey(bean.vid)) {
                    bean.video_status = data[bean.vid].toString()
                    requireView().findViewById<RecyclerView>(R.id.rv_data).adapter?.notifyItemChanged(i)
                }
            }
            i++
        }
    }

    /**
     * Hands the refresh layout the list and empty view with a fixed error message; refresh tells
     * it whether the failed request was a refresh or a load-more.
     */
    override fun onListError(refresh: Boolean) {
        requireView().findViewById<CommonRefreshLayout>(R.id.refreshLayout).finishFailure(
            requireView().findViewById<RecyclerView>(
                R.id.rv_data
            ),
            requireView().findViewById(R.id.layout_empty),
            refresh,
            true,
            "数据请求异常"
        )
    }

    /**
     * Always appends and never clears: on refresh the old rows were already removed by resetItems,
     * so clear is not read here.
     */
    override fun onListSuccess(clear: Boolean, beans: List<AlbumInfoBean>) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter
        adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(beans))
        adapter.notifyDataSetChanged()

        // 更新列表
        requireView().findViewById<CommonRefreshLayout>(R.id.refreshLayout).finishSuccess(
            requireView().findViewById<RecyclerView>(
                R.id.rv_data
            ),
            requireView().findViewById(R.id.layout_empty),
            adapter !is MineAdapter && adapter.commonAdapterBeans.none { it.value is AlbumInfoBean },
            beans.isEmpty(),
            true
        )

        // 请求视频状态ID
        var ids = ""
        // Joins the non-empty vids by prefixing each with a comma and then dropping the first
        // character. For example, vids "a", "" and "b" give ",a,b" and then "a,b". If no bean has
        // a vid, ids stays empty and is still sent.
        val n = beans.size
        for (i in 0 until n) {
            if (beans[i].vid.isNotEmpty()) {
                ids = "$ids,${beans[i].vid}"
            }
        }
        if (ids.isNotEmpty()) {
            ids = ids.substring(1)
        }
        // The statuses come back in onGetVideoStatusSuccess.
        presenter.getVideoStatus(mActivity as RxAppCompatActivity, ids)
    }

    override fun onPraiseSuccess(bean: AlbumInfoBean) {
        EventBus.getDefault().post(
            AlbumDataChangeEvent(
                bean,
                AlbumDataChangeEvent.TYPE_PRAISE
            )
        )
    }

    /**
     * Pull-down resets the rows, reloads page one and refreshes the message count; load-more only
     * requests the next page with clear false.
     */
    override fun initListeners() {
        requireView().findViewById<CommonRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadAlbums(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

                // resetItems must run before loadAlbums(true), since onListSuccess appends to
                // whatever rows are present.
                resetItems()

                loadAlbums(true)
                refreshList()
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {

        requireView().findViewById<CommonRefreshLayout>(R.id.refreshLayout).updateEmpty(
            R.drawable.null_photos,
            "暂无照片"
        )

        // The list type must be set before setupAdapter and the filter branch below, because both
        // read it back from the presenter.
        val bundle = arguments
        if (bundle != null) {
            presenter.listType = bundle.getInt("type")
        }

        // 设置键盘高度监听
        KeyboardChangeListener(mActivity).setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener {
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                // Zero heights are ignored here, so the last nonzero keyboard height is kept for
                // the scroll.
                if (keyboardHeight != 0) {
                    this@AlbumFragment.keyboardHeight = keyboardHeight
                }
            }
        })


        // tid from SPUtils goes only to the album list adapter.
        val tid = SPUtils.getInstance().getString("tid")

        setupAdapter(tid)

        // The profile is fetched with an empty data callback, so only a failure is visible, as a
        // toast.
        TeacherSession.getProfile(
            childFragmentManager,
            mActivity as RxAppCompatActivity,
            object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                override fun data(bean: ProfileBean) {
                }

                override fun error(errorCode: ApiErrorCode) {
                    toast(errorCode.message)
                }
            })


        // The teacher role hides the filters, so classGuid and publishType keep their initial
        // values for that list.
        if (ROLE_TEACHER == presenter.listType) {// 不显示筛选布局
            requireView().findViewById<LinearLayout>(R.id.layout_filter).visibility =
                View.GONE
        } else {// 显示筛选布局

            requireView().findViewById<LinearLayout>(R.id.layout_filter).visibility =
                View.VISIBLE

            // region 初始化发布类型选择控件
            val publishSelectView = requireView().findViewById<DataSelectView>(
                R.id.publishSelectView
            )

            publishSelectView.enableShowAll()

            // The publish types offer keys "1" and "2", with the show-all option enabled above;
            // the chosen key goes straight into publishType.
            publishSelectView.setClassList(
                listOf(
                    DataSelectView.DataType("1", "老师发布"),
                    DataSelectView.DataType("2", "家长发布")
                )
            )

            publishSelectView.setChildHeight(DimensionUtils.getPixelSize(R.dimen.dimen_72))

            publishSelectView.resetTypeface()
            publishSelectView.callBack = object : DataSelectView.DataSelectCallBack {
                override fun onSelected(dataType: DataSelectView.DataType) {
                    publishType = dataType.key
                    LogUtils.d("====TTT==选择了发布类型:" + dataType.key + ",,,,," + dataType.name)

                    // Each selection updates the filter field first and then refreshes, so the
                    // reload reads the new value.
                    loadData()
                }
            }
            // endregion

            // region 初始化班级选择控件
            val classSelectView =
                requireView().findViewById<ClassSelectView>(R.id.classSelectView)

            // Classes follow the same pattern: the chosen class_guid is stored in classGuid before
            // the refresh.
            classSelectView.showAllClasses()
            classSelectView.setViewHeight(DimensionUtils.getPixelSize(R.dimen.dimen_72))
            classSelectView.resetTextStyle()
            classSelectView.callBack = object : ClassSelectView.ClassSelectListener {
                override fun onClassSelected(bean: ClassBean) {
                    classGuid = bean.class_guid
                    LogUtils.d("====TTT==选择了班级:" + bean.class_guid + ",,,,," + bean.class_name)

                    loadData()
                }
            }
            // endregion
        }

    }

    fun isRefreshEnabled(): Boolean {
        return true
    }
}
