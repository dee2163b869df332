/*
 * Shows one class album entry to a teacher, with its comment and like lists, and lets the teacher
 * like, comment, reply, share or delete it. Once the profile callback succeeds, the intent's album
 * id goes to AlbumPresenter. Its onDetailSuccess fills the one-row album list at the top and then
 * starts AlbumCommentListPresenter, which pages comments or likes into the lower list depending on the
 * selected tab. User actions go through AlbumPresenter, and its success callbacks post
 * AlbumDataChangeEvent. This activity also receives those events and uses them to reload or patch
 * the album row. Tab switches only request data after a successful detail load has set
 * canTabChangeLoad.
 */
package com.prinetra.kindergarten.component_album_teacher.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.kindergarten.common_work.args.ConditionBundles
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.common_work.widget.tablayout.CampusTabLayout
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.R.drawable
import com.prinetra.kindergarten.component_album_teacher.R.id
import com.prinetra.kindergarten.component_album_teacher.R.layout
import com.prinetra.kindergarten.component_album_teacher.R.string
import com.prinetra.kindergarten.component_album_teacher.adapter.AlbumListAdapter
import com.prinetra.kindergarten.component_album_teacher.adapter.CommentAdapter
import com.prinetra.kindergarten.component_album_teacher.adapter.ZanAdapter
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDataChangeEvent
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailZanItemBean
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean
import com.prinetra.kindergarten.component_album_teacher.presenter.AlbumCommentListPresenter
import com.prinetra.kindergarten.component_album_teacher.presenter.AlbumPresenter
import com.prinetra.kindergarten.component_album_teacher.view.AlbumCommentListView
import com.prinetra.kindergarten.component_album_teacher.view.AlbumInfoView
import com.pridavio.rxutil2.rxjava.DisposablePool
import com.pridavio.rxutil2.timer.RxTimer
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.ShareFeature
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class AlbumDetailActivity : TeacherMvpActivity<AlbumInfoView, AlbumPresenter>(), AlbumInfoView, AlbumCommentListView {

    /**
     * Separate presenter for the paged comment and like lists. The tab listener sets its
     * currentType and onDetailSuccess sets its keyword. Its results come back through
     * onGetDetailCommentList and onGetZanList.
     */
    val listPresent = AlbumCommentListPresenter()

    /**
     * Latest keyboard height reported to onKeyboardVisibilityChanged; 950 only applies until the
     * first report arrives.
     */
    private var keyboardHeight = 950

    /**
     * Error handler for the delayed task registered in showReplyDialog. It discards every
     * throwable, and the private constructor makes the companion's instance the only one.
     */
    private class ErrorConsumer private constructor() : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {

        }

        companion object {
            val instance = ErrorConsumer()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {

        TeacherSession.getProfile(supportFragmentManager, mActivity, object : TeacherSession.TeacherApi.Callback<ProfileBean> {
            override fun data(bean: ProfileBean) {
                // A missing "id" extra becomes an empty string, so albumId is never null when the
                // detail request starts.
                present.albumId = intent.getStringExtra("id") ?: ""
                val yid = SPUtils.getInstance().getString("yid")
                // The album row adapter has to exist before loadAlbumDetail, because
                // onDetailSuccess, eventbus and onGetVideoStatusSuccess all cast rv_data's adapter
                // to CommonAdapter.
                setupAlbumAdapter(yid)
                present.loadAlbumDetail(mActivity)

            }

            override fun error(error: ApiErrorCode) {
                toast(error.message)
            }
        })

        // The tab setup and list presenter attachment run right after getProfile is called and do
        // not wait for its callback.
        initTab()
        // Attached here, before any refresh can come from a tab switch, pull-to-refresh or
        // onDetailSuccess.
        listPresent.attachView(this)
        fixEmptyViewMargin()
        // Pull-to-refresh and load-more both go to listPresent, which pages whichever list
        // currentType selects. Load-more is only enabled while the likes tab is shown.
        findViewById<CommonRefreshLayout>(id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                listPresent.loadMore(mActivity)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                listPresent.refresh(mActivity)
            }

        })


    }

    private fun setupAlbumAdapter(yid: String) {
        val rv = findViewById<RecyclerView>(id.rv_data)
        // Each card action on the album row is routed to the matching presenter call or dialog in
        // this activity; item and message clicks do nothing here.
        AlbumListAdapter.setupAlbumList(rv, yid, false, object : AlbumListAdapter.AlbumActionListener {
            override fun onItemClick(bean: AlbumInfoBean, position: Int) {


            }

            override fun onLike(bean: AlbumInfoBean) {
                praiseAlbum(bean)
            }

            override fun onUnlike(bean: AlbumInfoBean) {
                cancelPraiseAlbum(bean)
            }

            override fun onComment(bean: AlbumInfoBean, view: View) {

                showCommentDialog(bean, view)

            }

            override fun onDeleteAlbum(itemAt: AlbumInfoBean) {

                deleteAlbum(itemAt)
            }

            override fun onReplyComment(view: View, itemAt: AlbumInfoBean, comment: CommentBean) {

                showReplyDialog(view, itemAt, comment)

            }

            override fun onDeleteComment(view: View, itemAt: AlbumInfoBean, comment: CommentBean) {


                deleteComment(itemAt, comment)
            }

            override fun onShare(id: String, content: String) {
                shareAlbum(id, content)
            }

            override fun onMessageClick(position: Int) {

            }
        })


    }

    private fun deleteComment(bean: AlbumInfoBean, comment: CommentBean) {
        present.deleteComment(mActivity, bean, comment)
    }

    /**
     * Cancelling a like goes through togglePraise, the same call the like button uses when the
     * album is already liked.
     */
    private fun cancelPraiseAlbum(bean: AlbumInfoBean) {
        present.togglePraise(mActivity, bean)
    }

    private fun deleteAlbum(bean: AlbumInfoBean) {
        present.deleteAlbum(mActivity, bean)
    }

    private fun praiseAlbum(bean: AlbumInfoBean) {
        present.addPraise(mActivity, bean)
    }

    /**
     * 清除空布局的外边距
     */
    private fun fixEmptyViewMargin() {
        // The empty-state text is looked up inside the refresh layout; if it is absent, nothing
        // changes.
        val emptyView = findViewById<CommonRefreshLayout>(id.refreshLayout).findViewById<TextView>(id.tv_empty)
        if (emptyView != null) {
            // The cast assumes tv_empty sits in a LinearLayout; any other parent type would throw
            // ClassCastException.
            val params = emptyView.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            emptyView.layoutParams = params
        }
    }

    override fun onKeyboardVisibilityChanged(isVisible: Boolean, height: Int) {
        super.onKeyboardVisibilityChanged(isVisible, height)
        // The height is stored on every change, whether the keyboard is showing or hiding.
        keyboardHeight = height
    }

    override fun getCreateViewLayoutId(): Int = layout.album_activity_album_detail

    override fun initData() {

    }

    override fun initListener() {
        findViewById<TextView>(id.tv_write_comment).setOnClickListener {
            // Both bottom actions and the share icon need albumInfo, which stays null until
            // onDetailSuccess, so clicks before then do nothing.
            val bean = present.albumInfo
            if (bean != null) {
                showCommentDialog(bean, findViewById<TextView>(id.tv_write_comment))
            }
        }

        findViewById<ImageView>(id.image_share).setOnClickListener {
            if (present.albumInfo != null) {
                shareAlbum(present.albumInfo!!.id, present.albumInfo!!.content)
            }

        }

        findViewById<View>(id.button_like).setOnClickListener {
            /*相册点赞*/
            val bean = present.albumInfo
            if (bean != null) {
                // The album counts as liked if either the button is selected or the loaded data
                // has is_zan equal to 1. For example, is_zan 1 with the button not yet selected
                // still goes to togglePraise instead of praiseAlbum.
                if (findViewById<View>(id.button_like).isSelected || present.albumInfo?.is_zan == 1)
                    present.togglePraise(mActivity, present.albumInfo!!)
                else
                    praiseAlbum(bean)

            }
        }


    }


    /**
     * Stays false until onDetailSuccess has set the keyword of listPresent. Until then, switching tabs
     * only swaps the adapter and empty page without requesting data.
     */
    var canTabChangeLoad = false

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("详情")
                .setBackButton(R.drawable.nav_icon_return_black)
                .setBackgroundColor(ColorUtils.getColor(R.color.white))
                .setTitleTextColor(ColorUtils.getColor(R.color.color_42424D))
                .setTitleIsBold(true)

    }

    override fun onDestroy() {
        // Uses the same tag under which showReplyDialog registers its delayed task, and runs
        // before super.onDestroy.
        DisposablePool.getInstance().remove(TAG)
        super.onDestroy()
    }

    override fun shouldListenKeyboard(): Boolean {
        // Returning true opts in to keyboard callbacks, which keep keyboardHeight current.
        return true
    }


    fun initTab() {

        val zanAdapter = ZanAdapter()
        // Tapping a comment opens the delete confirmation when the stored "tid" equals the
        // comment's tid; otherwise it opens the reply composer. Both branches dereference
        // present.albumInfo with !!, so they rely on the detail having loaded.
        val commentAdapter = CommentAdapter(object : CommentAdapter.CommentClickListener {
            override fun onCommentClick(view2: View, bean: CommentBean) {

                TeacherSession.getProfile(supportFragmentManager, mActivity, object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                    override fun data(myBean: ProfileBean) {
                        if (SPUtils.getInstance().getString("tid") == bean.tid) {
                            showDeleteCommentDialog(present.albumInfo!!, bean)
                        } else {

                            showReplyDialog(view2, present.albumInfo!!, bean)
                        }
                    }


                    override fun error(error: ApiErrorCode) {
                        toast(error.message)
                    }

                })

            }
        })
        findViewById<CampusTabLayout>(id.tab_title).visibility = View.VISIBLE
        findViewById<CampusTabLayout>(id.tab_title).layout_id = layout.common_new_campus_tab_layout
        findViewById<CampusTabLayout>(id.tab_title).setHasAnimate(false)
        findViewById<CampusTabLayout>(id.tab_title).initView()
        findViewById<CampusTabLayout>(id.tab_title).getmTabLayout()?.setBackgroundColor(ColorUtils.getColor(R.color.white))
        findViewById<CampusTabLayout>(id.tab_title).getChildAt(0).setBackgroundColor(ColorUtils.getColor(R.color.white))
        findViewById<CampusTabLayout>(id.tab_title).setIndicatorColor(ColorUtils.getColor(R.color.color_42424D))
        findViewById<CampusTabLayout>(id.tab_title).setTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab 0 shows comments and tab 1 shows likes. Only the likes tab enables
                // load-more, so comments reload through refresh alone.
                findViewById<CommonRefreshLayout>(id.refreshLayout).setEnableLoadMore(position == 1)
                listPresent.setCurrentType(position)
                // The installed adapter decides whether onGetDetailCommentList or onGetZanList
                // applies incoming data, because each one skips the update when the other adapter
                // is installed.
                findViewById<RecyclerView>(id.recyclerView_list).adapter = if (position == 0) {
                    commentAdapter
                } else {
                    zanAdapter
                }
                if (canTabChangeLoad) {
                    listPresent.refresh(mActivity)
                }

                // Whichever tab is chosen, the empty page switches to that tab's picture and
                // prompt.
                if (position == AlbumCommentListPresenter.commentType) {

                    findViewById<CommonRefreshLayout>(id.refreshLayout).updateEmpty(drawable.album_comment_defaultpage, "暂无评论，留下你的评论吧~")
                } else {

                    findViewById<CommonRefreshLayout>(id.refreshLayout).updateEmpty(drawable.album_like_defaultpage, "暂无喜欢，给我一个喜欢吧~")
                }



            }

            override fun onTabReselect(position: Int) {


            }
        })

        // The comments tab is the starting state, matching position 0 in the tab listener.
        findViewById<RecyclerView>(id.recyclerView_list).adapter = commentAdapter
        findViewById<RecyclerView>(id.recyclerView_list).layoutManager = LinearLayoutManager(mActivity)


        // Zero counts are placeholders until onDetailSuccess passes the real pc and zc values.
        updateTab("0", "0")

    }


    /**
     * 分享相册
     */
    private fun shareAlbum(id: String, content: String) {
        TeacherSession.getProfile(supportFragmentManager, mActivity, object : TeacherSession.TeacherApi.Callback<ProfileBean> {
            override fun data(bean: ProfileBean) {
                // A missing login falls back to an empty teacher guid, and the school id comes
                // from the stored "yid" preference.
                ShareFeature.shareClassZone(mActivity, content, TeacherSession.login?.teacher_guid
                        ?: "", SPUtils.getInstance().getString("yid"), id)
            }

            override fun error(error: ApiErrorCode) {
                toast(error.message)
            }
        })
    }

    /**
     * 删除评论确认
     */
    private fun showDeleteCommentDialog(bean: AlbumInfoBean, comment: CommentBean) {
        // Only the confirm button deletes; the cancel button's listener does nothing.
        ConfirmDialog.Builder(mActivity)
                .setOneText("取消", R.color.color_999999, CancelListener())
                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                    override fun onClick() {
                        present.deleteComment(mActivity, bean, comment)
                    }

                })
                .setContent("确定要删除此条评论？", R.color.color_333333)
                .build()
                .show()

    }

    /**
     * 代理到回复二级评论的逻辑
     */
    private fun showReplyDialog(view: View, bean: AlbumInfoBean, comment: CommentBean) {

        // The reply composer is prefilled from the comment being answered. On success, the COMMENT
        // text it returns goes to replyToComment together with the album and the parent comment.
        ComponentRunner.execute(ConditionBundles.CommentCondition("回复" + comment.nickname, comment.head, comment.nickname, comment.reply), mActivity,
                object : IComponentCallback {
                    override fun onResult(cc: CC, result: CCResult) {
                        if (result.isSuccess) {
                            present.replyToComment(mActivity, bean, comment, result.getDataItem<String>(WorkConstants.COMMENT))

                        }
                    }

                }
        )
        // 记录视图位置，延迟500毫秒后读取
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        val height = view.height
        val d = ScreenUtils.getScreenHeight()
        // Registered under this activity's tag, the same tag onDestroy passes to DisposablePool.remove.
        DisposablePool.getInstance().add(RxTimer.delay(500, TimeUnit.MILLISECONDS, Consumer<Long> {
            val viewHeight = height
            val viewTop = location[1]
            val keyboard = keyboardHeight
        }, ErrorConsumer.instance), TAG)
    }

    private fun showCommentDialog(bean: AlbumInfoBean, view: View) {
        // Opens the comment composer with the generic hint. Only a successful result forwards its
        // COMMENT text, together with the album, to loadComments.
        ComponentRunner.execute(ConditionBundles.CommentCondition(getString(string.common_comment_hint)), mActivity, object : IComponentCallback {
            override fun onResult(cc: CC, result: CCResult) {
                if (result.isSuccess) {

                    present.loadComments(mActivity, bean, result.getDataItem<String>(WorkConstants.COMMENT))
                }
            }
        })
    }

    /**
     * Click handler for the cancel button; it does nothing itself.
     */
    class CancelListener : OnConfirmDialogListener() {
        override fun onClick() {

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbus(albumDataChangeEvent: AlbumDataChangeEvent) {

        val bean = albumDataChangeEvent.bean
        val type = albumDataChangeEvent.type
        val recyclerView = findViewById<RecyclerView>(id.rv_data)
        val commonAdapter = recyclerView.adapter as CommonAdapter
        // This is the list onDetailSuccess filled with just the loaded album, so a match is
        // normally at index 0.
        val listBean = commonAdapter.commonAdapterBeans
        // Rows whose id matches the event bean are removed, and the following positions are
        // notified so the list rebinds them.
        if (type == AlbumDataChangeEvent.TYPE_DELETE_ALBUM) {
            //删除相册
            for (i in listBean.indices) {
                val itemBean = listBean[i].value as AlbumInfoBean
                if (itemBean.id == bean.id) {
                    listBean.removeAt(i)
                    findViewById<RecyclerView>(id.rv_data).adapter?.notifyItemRemoved(i)
                    findViewById<RecyclerView>(id.rv_data).adapter?.notifyItemRangeChanged(i, (findViewById<RecyclerView>(id.rv_data).adapter as CommonAdapter).commonAdapterBeans.size)
                }
            }
        } else if (type == AlbumDataChangeEvent.TYPE_PRAISE) {
            /*点赞*/
            present.loadAlbumDetail(this@AlbumDetailActivity)
        } else if (type == AlbumDataChangeEvent.TYPE_CANCEL_PRAISE) {
            /*取消点赞*/
            present.loadAlbumDetail(this@AlbumDetailActivity)
        } else {
            /*修改相册*/
            for (i in listBean.indices) {
                val itemBean = listBean[i].value as AlbumInfoBean
                if (itemBean.id == bean.id) {
                    listBean[i].value = bean

                    findViewById<RecyclerView>(id.rv_data).adapter?.notifyItemChanged(i)
                }
            }
        }


    }


    override fun initPresenter(): AlbumPresenter {
        return AlbumPresenter()
    }

    override fun shouldRegisterEventBus(): Boolean {
        // Must stay true so the eventbus handler receives AlbumDataChangeEvent, including this
        // activity's own posts.
        return true
    }

    override fun onDetailError() {

    }

    override fun onDetailSuccess(data: AlbumInfoBean) {
        // This is the single point where albumInfo is set, and it unlocks the bottom actions,
        // comment clicks and tab loading.
        present.albumInfo = data
        val bean = present.albumInfo
        // The like button is selected only when is_zan is exactly 1.
        findViewById<View>(id.button_like).isSelected = bean != null && 1 == bean.is_zan
        val recyclerView = findViewById<RecyclerView>(id.rv_data)
        val commonAdapter = recyclerView.adapter as CommonAdapter
        // Wraps the one bean into a fresh list, replacing any earlier rows, so a reload after a
        // like never duplicates the album.
        commonAdapter.commonAdapterBeans = GroupItem.buildListDefault(arrayListOf(data))
        commonAdapter.notifyDataSetChanged()
        // Video status is requested after the row exists, since onGetVideoStatusSuccess patches
        // rows by position.
        present.loadVideoStatus(this, data.id)
        // The album id becomes the list presenter's keyword, and canTabChangeLoad is set only
        // after it, so tab-triggered refreshes always carry an id.
        listPresent.setKeyWord(data.id)
        canTabChangeLoad = true
        // Counts from the detail replace the placeholders. For example, pc "3" and zc "5" give the
        // labels "评论 3" and "喜欢 5".
        updateTab(data.pc, data.zc)
        listPresent.refresh(this)
    }

    /**
     * 显示评论数据
     *
     * @param list
     */
    override fun onGetDetailCommentList(list: ArrayList<CommentBean>, loadFirst: Boolean) {

        val recyclerView = findViewById<RecyclerView>(id.recyclerView_list)
        // Data is ignored if the likes tab has been selected since the request began.
        if (recyclerView.adapter is CommentAdapter) {
            val commentAdapter = recyclerView.adapter as CommentAdapter
            commentAdapter.refresh(loadFirst, list)
            // The label counts entries held in the adapter, not the server's pc. If pc is "12" but
            // only 10 comments have loaded, the tab reads "评论 10".
            findViewById<CampusTabLayout>(id.tab_title).setTabItemText(0, "评论 " + commentAdapter.commonAdapterBeans.size)
        }
        // The refresh layout is told whether the list is empty and whether this page returned
        // nothing. The last flag is false here and true in onGetZanList.
        findViewById<CommonRefreshLayout>(id.refreshLayout).finishSuccess(findViewById<RecyclerView>(id.recyclerView_list), findViewById<CommonRefreshLayout>(id.refreshLayout).findViewById<NestedScrollView>(id.layout_empty),
                findViewById<RecyclerView>(id.recyclerView_list).adapter!!.itemCount == 0, list.isEmpty(), false)
    }

    override fun onDeleteCommentSuccess() {
        LogUtils.d("删除")
        // This overload only refreshes the lower list; the overload that takes the album also
        // posts a delete-comment event.
        listPresent.refresh(this)
    }

    override fun onDeleteCommentSuccess(bean: AlbumInfoBean) {
        listPresent.refresh(this)
        // Goes through eventbus's final branch, which replaces the album row with this bean.
        EventBus.getDefault().post(AlbumDataChangeEvent(bean, AlbumDataChangeEvent.TYPE_DELETE_COMMENT))
    }

    override fun onListError(loadFirst: Boolean) {
        LogUtils.d("onListError")
    }

    /**
     * 显示喜欢数据
     *
     * @param list
     */
    override fun onGetZanList(list: ArrayList<AlbumDetailZanItemBean>, loadFirst: Boolean) {

        val recyclerView = findViewById<RecyclerView>(id.recyclerView_list)
        // Data is ignored if the comments tab has been selected since the request began. The likes
        // tab label is not recounted here.
        if (recyclerView.adapter is ZanAdapter) {
            val zanAdapter = recyclerView.adapter as ZanAdapter
            zanAdapter.refresh(loadFirst, list)
        }
        findViewById<CommonRefreshLayout>(id.refreshLayout).finishSuccess(findViewById<RecyclerView>(id.recyclerView_list), findViewById<CommonRefreshLayout>(id.refreshLayout).findViewById<NestedScrollView>(id.layout_empty),
                findViewById<RecyclerView>(id.recyclerView_list).adapter!!.itemCount == 0, list.isEmpty(), true)
    }

    override fun onDeleteSuccess(bean: AlbumInfoBean) {
        // The delete event is posted before leaving, so subscribers can drop the album before this
        // screen closes.
        EventBus.getDefault().post(AlbumDataChangeEvent(bean, AlbumDataChangeEvent.TYPE_DELETE_ALBUM))
        onBackPressed()
    }

    override fun onPraiseSuccess(bean: AlbumInfoBean) {
        // This event makes eventbus reload the detail, which updates the like button state.
        EventBus.getDefault().post(AlbumDataChangeEvent(bean, AlbumDataChangeEvent.TYPE_PRAISE))
    }

    override fun onCancelPraiseSuccess(bean: AlbumInfoBean) {
        EventBus.getDefault().post(AlbumDataChangeEvent(bean, AlbumDataChangeEvent.TYPE_CANCEL_PRAISE))
    }

    override fun onGetVideoStatusSuccess(data: HashMap<String, String>) {
        // The map is keyed by vid. Rows whose vid is a key get that value as video_status and are
        // rebound; other rows stay unchanged.
        val recyclerView = findViewById<RecyclerView>(id.rv_data)
        val commonAdapter = recyclerView.adapter as CommonAdapter
        val listBean = commonAdapter.commonAdapterBeans
        for (i in listBean.indices) {
            val bean = listBean[i].value as AlbumInfoBean
            if (data.containsKey(bean.vid)) {
                bean.video_status = data[bean.vid].toString()
                findViewById<RecyclerView>(id.rv_data).adapter?.notifyItemChanged(i)
            }
        }
    }

    override fun onCommentSuccess(bean: AlbumInfoBean, commentBean: CommentBean) {
        // The comment is shown locally first, then the event replaces the album row with the
        // returned bean.
        addCommentToList(bean, commentBean)
        EventBus.getDefault().post(AlbumDataChangeEvent(bean, AlbumDataChangeEvent.TYPE_ADD_COMMENT))
    }

    override fun onCommentTwoSuccess(bean: AlbumInfoBean, commentBean: CommentBean?) {
        addCommentToList(bean, commentBean)
        EventBus.getDefault().post(AlbumDataChangeEvent(bean, AlbumDataChangeEvent.TYPE_ADD_COMMENT_TWO))
    }

    private fun addCommentToList(bean: AlbumInfoBean, commentBean: CommentBean?) {
        // The new comment is appended without reloading the list, so the server's ordering is not
        // reapplied until the next refresh.
        toast(getString(string.have_published))

        val recyclerView = findViewById<RecyclerView>(id.recyclerView_list)
        // If the likes tab is showing, nothing is appended and only the toast appears.
        if (recyclerView.adapter is CommentAdapter) {

            val commentAdapter = (findViewById<RecyclerView>(id.recyclerView_list).adapter as CommentAdapter)
            commentAdapter.commonAdapterBeans.add(GroupItem.createDefault(commentBean))
            // The label uses the adapter's size after the append. For example, 4 loaded comments
            // become "评论 5".
            findViewById<CampusTabLayout>(id.tab_title).setTabItemText(0, "评论 " + commentAdapter.commonAdapterBeans.size)
            commentAdapter.notifyDataSetChanged()
            // Collapsing the app bar and scrolling to the last position keeps the new comment in
            // view at the end of the list.
            findViewById<AppBarLayout>(id.appbar_layout).setExpanded(false)
            findViewById<RecyclerView>(id.recyclerView_list).scrollToPosition(commentAdapter.commonAdapterBeans.size - 1)
            // The list-empty argument is passed as true here, since no page was fetched.
            findViewById<CommonRefreshLayout>(id.refreshLayout).finishSuccess(findViewById<RecyclerView>(id.recyclerView_list), findViewById<CommonRefreshLayout>(id.refreshLayout).findViewById<NestedScrollView>(id.layout_empty),
                    findViewById<RecyclerView>(id.recyclerView_list).adapter!!.itemCount == 0, true, false)


        }


    }

    fun updateTab(pc: String, zc: String) {
        // Passes mLastSelectPosition so rebuilding the labels keeps the current tab selected.
        findViewById<CampusTabLayout>(id.tab_title).setSimpleTab(arrayOf("评论 " + pc, "喜欢 " + zc),
                findViewById<CampusTabLayout>(id.tab_title).mLastSelectPosition)
    }


}
