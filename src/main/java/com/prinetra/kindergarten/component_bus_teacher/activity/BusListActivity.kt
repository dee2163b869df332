/*
 * Shows a paged list of school buses with pull-to-refresh and load-more. The refresh and load-more
 * listeners call the presenter, which answers through onListSuccess or onListFailure. Those
 * callbacks replace or extend the adapter's GroupItem list and then close the refresh layout. Each
 * row is bound from a BusBean, and its passenger button opens BusPassengerListActivity with the
 * bus id and car number.
 */
package com.prinetra.kindergarten.component_bus_teacher.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_bus_teacher.R
import com.prinetra.kindergarten.component_bus_teacher.bean.BusBean
import com.prinetra.kindergarten.component_bus_teacher.presenter.BusListPresenter
import com.prinetra.kindergarten.component_bus_teacher.view.BusListView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.bus_activity_bus_list.*
import kotlinx.android.synthetic.main.bus_item_bus.view.*
import app.config2.TeacherSession
import app.account.security.AccountSecurity

class BusListActivity : TeacherMvpActivity<BusListView, BusListPresenter>(), BusListView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.bus_activity_bus_list
    }

    /**
     * autoRefresh sets off the refresh listener, so the first page loads through the same path as
     * pull-to-refresh.
     */
    override fun initData() {
        layout_refresh.autoRefresh()
    }

    override fun initListener() {
        layout_refresh.setOnRefreshListener {
            // The boolean chooses the first page (true) or the next page (false). onListSuccess
            // receives the same choice as loadFirst.
            present.loadBusList(this, true)
        }
        layout_refresh.setOnLoadMoreListener {
            present.loadBusList(this, false)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val adapter = CommonAdapter()
        adapter.setResId(R.layout.bus_item_bus)
        adapter.presenter = object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    /**
                     * Runs for every bind. The row views are registered with AccountSecurity
                     * under the Bus module before their text is set.
                     */
                    override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        // The cast that follows requires the row's context to resolve to an
                        // RxAppCompatActivity.
                        val activity = ActivityUtils.getActivityByContext(view.context)
                        AccountSecurity.bindCopyableViews(
                            activity as RxAppCompatActivity,
                            ModuleSetBean.ModuleSetType.Bus, view.tv_carNum, view.tv_no, view.tv_count, view.tv_time,
                            view.tv_driver, view.tv_teacher, view.tv_phone
                        )
                        val bean = item.value as BusBean
                        view.tv_carNum.text = bean.car_number
                        view.tv_no.text = String.format("%s", getString(R.string.bus_number) + "${bean.bianhao}")
                        view.tv_count.text = String.format("%s", "应乘人数：${bean.renshu}人")
                        view.tv_time.text = String.format("%s", "运营时间：${bean.run_time}")
                        view.tv_driver.text = String.format("%s", "校车司机：${bean.first_person}")
                        view.tv_teacher.text = String.format("%s", "随车老师：${bean.second_person}")
                        // The label is coloured with color_666666 and the phone number with
                        // color_theme. Both colour values come from string resources used inside
                        // the HTML.
                        view.tv_phone.text = Html.fromHtml(
                            "<font color='${getString(R.string.color_666666)}'>随车电话：</font><font color='${getString(
                                R.string.color_theme
                            )}'>${bean.second_phone}</font>"
                        )
                    }

                    override fun init(view: View) {
                        super.init(view)
                        // The bean is read when the click happens rather than captured in init, so
                        // the click uses whatever commonAdapterBean holds at that moment.
                        view.tv_passenger.setOnClickListener {
                            val bean = commonAdapterBean.value as BusBean
                            BusPassengerListActivity.start(this@BusListActivity, bean.id, bean.car_number)
                        }
                    }
                }
            }
        }
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = adapter
    }

    override fun onListFailure() {
        // The empty flag is worked out from the adapter's current item count. After a failed
        // load-more, rows that are already loaded still count as content.
        layout_refresh.finishFailure(rv_data, layout_empty, rv_data.adapter!!.itemCount == 0, true)
    }

    /**
     * A first page replaces the whole list and refreshes TeacherSession. Later pages are appended.
     * The refresh layout is told whether the adapter is now empty and whether this page brought no
     * items.
     */
    override fun onListSuccess(loadFirst: Boolean, data: List<BusBean>) {
        when {
            loadFirst -> {
                TeacherSession.clearModuleSetCache()
                (rv_data.adapter as CommonAdapter).commonAdapterBeans = GroupItem.buildListDefault(data)

            }
            else -> {
                (rv_data.adapter as CommonAdapter).commonAdapterBeans.addAll(GroupItem.buildListDefault(data))
            }
        }
        rv_data.adapter?.notifyDataSetChanged()
        layout_refresh.finishSuccess(
            rv_data, layout_empty, rv_data.adapter!!.itemCount == 0,
            data.isEmpty(), true
        )
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("校车信息")
    }

    override fun initPresenter(): BusListPresenter {
        return BusListPresenter()
    }
}
