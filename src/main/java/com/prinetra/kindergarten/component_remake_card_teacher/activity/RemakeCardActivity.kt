/*
 * Shows the remake-card application records in a paged RecyclerView inside refreshLayout, with
 * loading driven by RemakeCardListPresenter. Both refresh-listener methods call loadRecords, and
 * its loadFirst flag decides whether onListSuccess replaces or appends adapter items. Creating a
 * request is a chain: the add button opens SelectClassAndStuActivity, then a
 * SelectClassAndStuEvent opens RemakeCardRequestActivity for request 3000. An OK result from that
 * screen reloads the first page. Each row is bound by RecordHolder, which maps the bean's
 * card_status to a label and a colour style.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.config2.TeacherSession
import app.selection.SelectClassAndStuEvent
import app.account.security.AccountSecurity
import app.account.security.PermissionController
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.click.setRelativeTime
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.ui.activity.SelectClassAndStuActivity
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_remake_card_teacher.R
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakeCardRecordBean
import com.prinetra.kindergarten.component_remake_card_teacher.view.RemakeCardListView
import com.prinetra.kindergarten.component_remake_card_teacher.presenter.RemakeCardListPresenter
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_remake_card.*
import kotlinx.android.synthetic.main.item_remake_card_record.view.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

/**
 * @description 补卡记录列表
 */
open class RemakeCardActivity : TeacherMvpActivity<RemakeCardListView, RemakeCardListPresenter>(), RemakeCardListView {

    /**
     * Sent as the keyword argument with every loadCards call.
     */
    var keyword = ""

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_remake_card
    }

    override fun initData() {
        // Loading starts only through refreshLayout: autoRefresh triggers the first request
        // instead of calling loadRecords directly.
        refreshLayout.autoRefresh()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // onLoadMore passes loadFirst=false, so the page it loads is appended to the current items.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadRecords(false)
            }

            // onRefresh passes loadFirst=true, which replaces the list with a fresh first page.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadRecords(true)
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val adapter = CommonAdapter()
        adapter.setResId(R.layout.item_remake_card_record)
        // The adapter builds one RecordHolder per row through this factory, using the item layout
        // set just before.
        adapter.setPresenter(RecordPresenterFactory())
        rv_data.layoutManager = LinearLayoutManager(this)
        // Rows are separated using the dimen_20 size and a color_f1f4f2 divider drawable.
        rv_data.addItemDecoration(SpaceItemDecoration(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_20), DividerDrawable(ContextCompat.getColor(this, R.color.color_f1f4f2))))
        rv_data.adapter = adapter
    }

    private fun loadRecords(loadFirst: Boolean) {
        // Each load reads the stored "yid" at call time and forwards it to the presenter together
        // with keyword and the loadFirst flag.
        present.loadCards(mActivity, SPUtils.getInstance().getString("yid"), keyword, loadFirst)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results stop here, so the list reloads only after a request screen returns
        // RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // 3000 is the code used when onEvent opens RemakeCardRequestActivity. Request 5000
            // from the toolbar matches no branch, so its result triggers nothing here.
            3000 -> {
                loadRecords(true)
            }
        }
    }

    @Subscribe
    fun onEvent(e: SelectClassAndStuEvent) {
        AnkoInternals.internalStartActivityForResult(this, RemakeCardRequestActivity::class.java, 3000,
                arrayOf("CLASS" to e.pair.first,
                        "STUDENT" to e.pair.second))
    }

    override fun onListError(loadFirst: Boolean) {
        // The loadFirst flag tells refreshLayout which kind of load to close out, and an error
        // message is shown.
        refreshLayout.finishFailure(rv_data, layout_empty, loadFirst, true, "数据请求异常")
    }

    override fun onListSuccess(loadFirst: Boolean, functions: List<RemakeCardRecordBean>, infoCount: Int) {
        val adapter = rv_data.adapter as CommonAdapter
        // A first-page load clears the module-set cache and replaces all items. Later pages
        // append, so items accumulate until the next first-page load.
        if (loadFirst) {
            TeacherSession.clearModuleSetCache()
            adapter.setCommonAdapterBeans(GroupItem.buildListDefault(functions))
        } else {
            adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(functions))
        }
        adapter.notifyDataSetChanged()

        // The third argument is true when the adapter holds no rows at all, and the fourth is true
        // when this page came back empty. For example, an empty second page after ten rows gives
        // false, true.
        refreshLayout.finishSuccess(rv_data, layout_empty, rv_data.adapter!!.itemCount == 0, functions.isEmpty(), true, "暂无数据")

        // The content area is made visible only here, never in onListError.
        layout_content.visibility = View.VISIBLE
        // The count comes from infoCount rather than the adapter size, so it stays the same as
        // more pages are appended.
        tv_num.text = "共${infoCount}条补卡记录"
    }

    class RecordPresenterFactory : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return RecordHolder()
        }

        class RecordHolder : CommonAdapter.CommonAdapterHolder() {
            /**
             * super runs first so the base holder binding still happens. The row is then filled
             * from the RemakeCardRecordBean in item.value, which must be that type or the cast
             * throws.
             */
            override fun handle(list: MutableList<GroupItem>, item: GroupItem, position: Int) {
                super.handle(list, item, position)
                // tv_content is registered with AccountSecurity under the RemakeCard module type
                // each time a row is bound.
                AccountSecurity.bindCopyableViews(ActivityUtils.getActivityByContext(getView().context) as RxAppCompatActivity, ModuleSetBean.ModuleSetType.RemakeCard, view.tv_content)
                val bean = item.value as RemakeCardRecordBean
                ImageLoader.load(view.iv_head, bean.stu_head, CommonUtil.getGenderIcon(bean.stu_sex))
                view.tv_name.text = bean.stu_name
                view.tv_class.text = bean.class_name
                view.tv_content.text = bean.sub_name
                view.tv_time.setRelativeTime(TimeConverter.parseLong(bean.apply_time))
                // Status 1 shows 已领卡 in the primary colour, 2 shows 已支付 in color_ffb000, and 3
                // shows 未支付 in color_f96565. Any other value, such as 0, falls to 异常 with the same
                // style as 3.
                when (bean.card_status) {
                    1 -> {
                        view.tv_status.text = "已领卡"
                        view.tv_status.setTextColor(ColorUtils.getColor(R.color.colorPrimary))
                        view.tv_status.setBackgroundResource(R.drawable.shape_rectangle_solid_e9fbf1_stroke_2cd77a_corner_2)
                    }
                    2 -> {
                        view.tv_status.text = "已支付"
                        view.tv_status.setTextColor(ColorUtils.getColor(R.color.color_ffb000))
                        view.tv_status.setBackgroundResource(R.drawable.shape_rectangle_solid_alpha15_ffb000_stroke_ffb000_corner_2)
                    }
                    3 -> {
                        view.tv_status.text = "未支付"
                        view.tv_status.setTextColor(ColorUtils.getColor(R.color.color_f96565))
                        view.tv_status.setBackgroundResource(R.drawable.shape_rectangle_solid_alpha15_f96565_stroke_f96565_corner_2)
                    }
                    else -> {
                        view.tv_status.text = "异常"
                        view.tv_status.setTextColor(ColorUtils.getColor(R.color.color_f96565))
                        view.tv_status.setBackgroundResource(R.drawable.shape_rectangle_solid_alpha15_f96565_stroke_f96565_corner_2)
                    }
                }
            }
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? = builder.setTitle("补卡申请记录")
            .addRightImage(R.drawable.nav_icon_search, View.OnClickListener {
                // Search opens RemakeSearchActivity with no extras.
                AnkoInternals.internalStartActivity(this, RemakeSearchActivity::class.java, arrayOf())
            })
            .addRightImage(R.drawable.nav_icon_add, View.OnClickListener {
                // The selection screen opens only when qxRemakeCardRequest returns true; otherwise
                // the tap does nothing.
                if (PermissionController.qxRemakeCardRequest()) {
                    AnkoInternals.internalStartActivityForResult(this, SelectClassAndStuActivity::class.java, 5000,
                            arrayOf("title" to "申请补卡"))
                }
            })

    override fun initPresenter(): RemakeCardListPresenter {
        return RemakeCardListPresenter()
    }

    /**
     * onEvent is an EventBus subscriber, and returning true opts this activity into registration
     * so that it receives the event.
     */
    override fun shouldRegisterEventBus()=true
}
