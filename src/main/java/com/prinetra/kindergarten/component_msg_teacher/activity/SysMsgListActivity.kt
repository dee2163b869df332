/*
 * Shows the teacher's system messages in a pull-to-refresh list and opens a detail screen for the
 * tapped message. initViews builds an adapter that starts empty, and initListener hands every
 * refresh to the presenter's loadSysMessages. The presenter replies through onListSuccess or
 * onListFailure. These read rv_data.adapter with a non-null assertion, so initViews must install
 * the adapter before any result arrives. Each row binds one SysMsgBean into a shared item layout.
 */
package com.prinetra.kindergarten.component_msg_teacher.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.util.CardViewStyler
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_msg_teacher.R
import com.prinetra.kindergarten.component_msg_teacher.bean.SysMsgBean
import com.prinetra.kindergarten.component_msg_teacher.chat.SysMsgPresenter
import com.prinetra.kindergarten.component_msg_teacher.view.SysMsgView

import kotlinx.android.synthetic.main.msg_activity_sys_msg_list.*

class SysMsgListActivity : TeacherMvpActivity<SysMsgView, SysMsgPresenter>(), SysMsgView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.msg_activity_sys_msg_list
    }

    override fun initData() {
        // Loading runs only through the refresh listener: this starts a refresh on open instead of
        // calling the presenter directly, so the first load and later pulls take the same path.
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).autoRefresh()
    }

    override fun initListener() {
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).setOnRefreshListener {
            present.loadSysMessages(this)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).updateEmpty(R.drawable.null_message, "暂无系统消息哦~")


        // Starts with no items; onListSuccess is the only place that fills it.
        val adapter = CommonAdapter().apply {
            resId = R.layout.msg_item_msg_general
            presenter = object : CommonAdapter.PresenterFactory() {
                override fun createInstance() = object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(
                        list: List<GroupItem>,
                        item: GroupItem,
                        position: Int
                    ) {
                        super.handle(list, item, position)
                        // The cast holds because the only items ever set come from onListSuccess's
                        // List<SysMsgBean>.
                        val bean = item.value as SysMsgBean

                        // The icon is the same for every row; only the title and content vary per
                        // bean.
                        view.findViewById<ImageView>(R.id.iv_header).setImageResource(R.drawable.msg_icon_default)
                        view.findViewById<TextView>(R.id.tv_name).text = bean.title
                        view.findViewById<TextView>(R.id.tv_content).text = bean.content

                    }

                    override fun init(view: View) {
                        super.init(view)
                        // The listener is attached once per holder and reads commonAdapterBean at
                        // click time, so a recycled holder opens the bean bound to it now, not the
                        // one it first showed.
                        view.setOnClickListener {
                            val bean = commonAdapterBean.value
                            SysMsgDetailActivity.start(
                                this@SysMsgListActivity,
                                bean as SysMsgBean
                            )
                        }

                        CardViewStyler.applyShadow(
                            view.findViewById<CardView>(R.id.card_view),
                            ColorUtils.getColor(R.color.color_0A000000),
                            ColorUtils.getColor(R.color.transparent)
                        )
                    }

                }
            }
        }

        rv_data.apply {
            layoutManager = LinearLayoutManager(this@SysMsgListActivity)
            this.adapter = adapter
        }
    }

    override fun onListFailure() {
        // The emptiness flag comes from the rows already shown, so after an earlier success the
        // old rows stay counted when a refresh fails.
        layout_refresh.finishFailure(layout_content, layout_empty, rv_data.adapter!!.itemCount == 0, false)
    }

    override fun onListSuccess(list: List<SysMsgBean>) {
        (rv_data.adapter as CommonAdapter).setCommonAdapterBeans(GroupItem.buildListDefault(list))
        // A full-set notification is used because the whole item list was just replaced.
        rv_data.adapter?.notifyDataSetChanged()

        // Passes both the adapter count after replacement and the fetched list's emptiness. Here
        // they agree, because the fetched list replaced all rows.
        layout_refresh.finishSuccess(
            layout_content,
            layout_empty,
            rv_data.adapter!!.itemCount == 0,
            list.isEmpty(),
            false
        )

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("系统消息列表")
    }

    override fun initPresenter() = SysMsgPresenter()
}
