/*
 * Shows the teacher's album messages in a RecyclerView inside a CommonRefreshLayout, with
 * AlbumMsgPresenter doing the loading and calling back through AlbumMsgView. The "type" intent
 * extra picks a mode in initViews and stores it on the presenter. In new-message mode the list is
 * fixed and everything is marked read. In message mode the list can be refreshed, paged and
 * cleared. Every load goes through loadMessages. The first-page flag decides whether onListSuccess
 * replaces the adapter items or appends to them, and a clear ends in autoRefresh, which reloads
 * the first page through the refresh listener.
 */
package com.prinetra.kindergarten.component_album_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.config2.ApiConfig
import app.config2.TeacherSession
import app.account.security.AccountSecurity
import app.account.security.PermissionController

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ObjectUtils
import com.prinetra.app.common_util.click.setRelativeTime
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.bean.eventbus.AlbumMsgRefreshEvent
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumMsgInfo
import com.prinetra.kindergarten.component_album_teacher.view.AlbumMsgView
import com.prinetra.kindergarten.component_album_teacher.presenter.AlbumMsgPresenter
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.album_activity_album_msg.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class AlbumMsgActivity : TeacherMvpActivity<AlbumMsgView, AlbumMsgPresenter>(), AlbumMsgView {

    /**
     * Called by the presenter when a request fails; loadFirst tells the refresh layout whether the
     * first page or a further page failed, so it can settle the empty view and spinner.
     */
    override fun onListError(loadFirst: Boolean) {
        findViewById<CommonRefreshLayout>(R.id.refreshLayout).finishFailure(rv_data, layout_empty, loadFirst, true, "数据请求异常")
    }

    /**
     * A first-page result replaces every row and notifies the session; a later page is appended.
     * For example, 20 rows plus a page of 10 gives 30 rows, and an empty page leaves the count
     * unchanged.
     */
    override fun onListSuccess(albumMsgList: ArrayList<AlbumMsgInfo>, loadFirst: Boolean) {
        (findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter).apply {
            if (loadFirst) {
                TeacherSession.clearModuleSetCache()
                commonAdapterBeans = GroupItem.buildListDefault(albumMsgList)
            } else {
                commonAdapterBeans.addAll(GroupItem.buildListDefault(albumMsgList))
            }
            notifyDataSetChanged()
            // The first flag is true only when the adapter holds no rows at all, so the empty
            // layout shows. The second flag is whether this page alone came back empty.
            findViewById<CommonRefreshLayout>(R.id.refreshLayout).finishSuccess(rv_data, layout_empty, rv_data.adapter!!.itemCount == 0, albumMsgList.isEmpty(), true, "暂无新消息")
        }
    }

    override fun getCreateViewLayoutId(): Int = R.layout.album_activity_album_msg

    /**
     * Loads the first page as soon as the screen has its data step.
     */
    override fun initData() {
        loadMessages(true)
    }

    /**
     * Pull-down reloads from the first page; pull-up asks for the next page. Both flags are only
     * honoured in message mode, where initViews enables them.
     */
    override fun initListener() {
        findViewById<CommonRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMessages(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadMessages(true)
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Defaults to newMessageMode when the extra is absent. The mode is stored on the presenter
        // before any load request is made.
        present.albumType = intent.getIntExtra("type", AlbumMsgActivity.newMessageMode)
        if (present.albumType==AlbumMsgActivity.newMessageMode) {
            findViewById<CommonRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
            findViewById<CommonRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            toolbar.title = "新消息"
            // Entering this mode alone marks all messages read; success comes back through
            // onSetReadSuccess.
            present.setAllRead(this)
        }else if(present.albumType==AlbumMsgActivity.messageMode){
            findViewById<CommonRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
            findViewById<CommonRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            toolbar.title = "消息"
            // Clearing goes through the presenter and, on success, reaches onClearSuccess.
            toolbar.addRightText("清空", View.OnClickListener { present.clearAllMessages(this) })
        }
        // For a "type" value matching neither mode, both branches are skipped. The refresh
        // switches keep the layout's defaults, and the title stays the one from setToolbar.
        initRecyclerView()
    }

    override fun onSetReadSuccess() {
        // Posted so that subscribers elsewhere can refresh their unread state after the read
        // marking succeeds.
        EventBus.getDefault().post(AlbumMsgRefreshEvent())
    }

    /**
     * Builds a CommonAdapter whose holders are created by the factory below; each bind reads an
     * AlbumMsgInfo out of the GroupItem.
     */
    private fun initRecyclerView() {

        val adapter = CommonAdapter()
        adapter.setResId(R.layout.album_item_album_msg)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {

            var position = 0

            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {

                    override fun init(view: View) {
                        super.init(view)
                    }

                    /**
                     * Runs on every bind, so the content TextView of a recycled row is bound again
                     * for the album module's copy settings. It casts the view's activity to
                     * RxAppCompatActivity.
                     */
                    private fun bindCopyable() {
                        (ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity).run {
                            AccountSecurity.bindCopyableViews(this, ModuleSetBean.ModuleSetType.Album, view.findViewById<TextView>(R.id.tv_content))
                        }
                    }

                    override fun handle(list: MutableList<GroupItem>, item: GroupItem, index: Int) {
                        super.handle(list, item, index)
                        bindCopyable()
                        val value = item.value as AlbumMsgInfo
                        // Without userinfo the row falls back to the default head and a blank
                        // name, so a recycled row never keeps another sender's avatar.
                        if (value.userinfo != null) {
                            view.findViewById<ImageView>(R.id.iv_head).run {
                                ImageLoader.loadWithPlaceholder(this, ApiConfig.resolveUrl(value.userinfo.head), R.drawable.head_default)
                            }
                            view.findViewById<TextView>(R.id.tv_name).text = value.userinfo.nickname
                        } else {
                            view.findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.head_default)
                            view.findViewById<TextView>(R.id.tv_name).text = ""
                        }
                        view.findViewById<TextView>(R.id.tv_class).text = value.class_name
                        view.findViewById<TextView>(R.id.tv_time).setRelativeTime(TimeConverter.parseLong(value.time))
                        view.findViewById<TextView>(R.id.tv_content).text = value.content
                        view.findViewById<TextView>(R.id.tv_right_text).text = value.xc_content
                        // When ObjectUtils.isEmpty is true for the image, the text summary is shown in place of
                        // the thumbnail; otherwise the image is loaded into the right-hand view.
                        // Both visibilities are set each time because rows are recycled.
                        if (ObjectUtils.isEmpty(value.img)) {
                            view.findViewById<ImageView>(R.id.iv_right_img).visibility = View.GONE
                            view.findViewById<TextView>(R.id.tv_right_text).visibility = View.VISIBLE
                        } else {
                            view.findViewById<TextView>(R.id.tv_right_text).visibility = View.GONE
                            view.findViewById<ImageView>(R.id.iv_right_img).visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.iv_right_img).run {
                                ImageLoader.load(this, value.img)
                            }
                        }
                        // Type "1" shows the message text. Every other type hides the text and
                        // shows the praise icon.
                        if ("1" == value.type) {
                            view.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.iv_praise).visibility = View.GONE
                        } else {
                            view.findViewById<TextView>(R.id.tv_content).visibility = View.GONE
                            view.findViewById<ImageView>(R.id.iv_praise).visibility = View.VISIBLE
                        }
                        // A tap opens AlbumDetailActivity with the message's open_xid as "id", but
                        // only when the permission check passes; otherwise the tap does nothing.
                        view.setOnClickListener {
                            if (PermissionController.qxClassPhotoDetails()){
                                AnkoInternals.internalStartActivity(this@AlbumMsgActivity, AlbumDetailActivity::class.java, arrayOf("id" to value.open_xid))
                            }
                        }

                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_data).run {
            layoutManager = LinearLayoutManager(mActivity)
            this.adapter = adapter
        }
    }

    override fun initPresenter(): AlbumMsgPresenter = AlbumMsgPresenter()

    private fun loadMessages(loadFirst: Boolean) {
        // The "yid" value is read from the default SPUtils store on every call, so a change to it
        // takes effect on the next load.
        present.loadMessages(mActivity, SPUtils.getInstance().getString("yid"), loadFirst)
    }

    /**
     * 将消息全部清除，直接刷新数据
     */
    override fun onClearSuccess() {
        // Starts a refresh on the layout, which triggers onRefresh and reloads the first page,
        // replacing the rows.
        findViewById<CommonRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 1002 is handled: the AlbumInfoBean in the "DATA"
        // extra goes to the presenter. Every other result or request code is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                1002 -> {
                    data?.apply {
                        present.setAlbumInfo(this.getSerializableExtra("DATA") as AlbumInfoBean)
                    }
                }
                else -> {
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sets the starting title, which initViews overwrites in message mode.
     */
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
                .setTitle("新消息")
                .setSubTextColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * These are the two values that the "type" extra is compared against in initViews.
     */
    companion object {
        val newMessageMode: Int = 0       //新消息模式，不可刷新，进入即设为已读
        var messageMode: Int = 2          //消息模式，可刷新、加载更多和清空
    }
}
