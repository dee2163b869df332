/*
 * The "消息" page of the messages tab: the teacher's news entries (notices, office mail, homework,
 * reminders, leave, system messages ...) loaded by MsgListPresenter on pull-to-refresh. A row shows
 * the entry's icon, name, latest title, time and unread count; a tap clears its unread count and
 * hands the entry to OpRouter.routeMessage, which marks it read and opens its screen.
 */
package com.prinetra.kindergarten.component_msg_teacher.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.security.OpRouter
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.MsgBean
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.component_msg_teacher.R
import com.prinetra.kindergarten.component_msg_teacher.chat.MsgListPresenter
import com.prinetra.kindergarten.component_msg_teacher.view.MsgListView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter

/**
 * The fragment implements MsgListView, so MsgListPresenter delivers each loaded list or failure to
 * the two callbacks below.
 */
class MsgListFragment : BaseMvpFragment<MsgListView, MsgListPresenter>(), MsgListView {

    /**
     * One adapter lives as long as the fragment. initViews attaches it to each newly created
     * RecyclerView.
     */
    private val adapter = CommonAdapter()

    override fun createPresenter(): MsgListPresenter = MsgListPresenter()

    override fun getLayoutId(): Int = R.layout.msg_fragment_msg_list

    /**
     * requireView throws without a view, so callers that can run without one check view first.
     */
    private fun refreshLayout() = requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh)

    override fun initViews(savedInstanceState: Bundle?) {
        // This sets the picture and text shown when there are no entries.
        refreshLayout().updateEmpty(R.drawable.null_message, "暂无消息哦~")
        adapter.resId = R.layout.msg_item_msg_list
        adapter.presenter = object : CommonAdapter.PresenterFactory() {
            override fun createInstance() = MsgHolder()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_data).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MsgListFragment.adapter
        }
    }

    override fun initListeners() {
        // A pull asks the presenter for the entries. The results arrive in onListSuccess or
        // onListFailure.
        refreshLayout().setOnRefreshListener { presenter.loadMsgList(this) }
    }

    override fun initData() {
        // The first load goes through refreshList, the same path used when the tab is shown again.
        refreshList()
    }

    /** Reloads the entries, e.g. when the tab is shown again. */
    fun refreshList() {
        // The check skips the refresh while the fragment has no view, because refreshLayout would
        // throw.
        if (view != null) refreshLayout().autoRefresh()
    }

    override fun onListSuccess(data: List<MsgBean>) {
        // The loaded entries replace all rows. finishSuccess is told whether the adapter is empty
        // and whether this load returned nothing.
        adapter.commonAdapterBeans = GroupItem.buildListDefault(data)
        adapter.notifyDataSetChanged()
        refreshLayout().finishSuccess(requireView().findViewById(R.id.layout_content), requireView().findViewById(R.id.layout_empty),
                adapter.itemCount == 0, data.isEmpty(), false)
    }

    override fun onListFailure() {
        // On failure the rows already shown stay. finishFailure learns only whether the adapter is
        // empty.
        refreshLayout().finishFailure(requireView().findViewById(R.id.layout_content), requireView().findViewById(R.id.layout_empty),
                adapter.itemCount == 0, false)
    }

    inner class MsgHolder : CommonAdapter.CommonAdapterHolder() {
        override fun init(view: View) {
            super.init(view)
            // The unread count is zeroed and the row redrawn before routing, so the badge
            // disappears even before the opened screen marks the entry read.
            view.setOnClickListener {
                val bean = commonAdapterBean.value as MsgBean
                bean.un_read_num = "0"
                adapter.notifyItemChanged(position)
                OpRouter.routeMessage(requireActivity(), bean)
            }
        }

        override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
            super.handle(list, item, position)
            val bean = item.value as MsgBean
            val icon = view.findViewById<ImageView>(R.id.iv_header)
            // With no icon URL, the built-in icon from getOldIcon is set directly. Otherwise the
            // URL is loaded with that icon passed as the default.
            if (TextUtils.isEmpty(bean.icon)) icon.setImageResource(bean.getOldIcon())
            else ImageLoader.loadImage(icon, bean.icon, bean.getOldIcon())
            view.findViewById<TextView>(R.id.tv_name).text = bean.name
            view.findViewById<TextView>(R.id.tv_content).text = bean.title
            view.findViewById<TextView>(R.id.tv_time).text = bean.getTimeShow()
            // Counts above 99 show as "99+", so 120 shows "99+" and 5 shows "5". A count of 0 or
            // less hides the badge.
            val unread = TimeConverter.parseInt(bean.un_read_num)
            view.findViewById<TextView>(R.id.tv_num).apply {
                text = if (unread > 99) "99+" else unread.toString()
                visibility = if (unread > 0) View.VISIBLE else View.GONE
            }
        }
    }
}
