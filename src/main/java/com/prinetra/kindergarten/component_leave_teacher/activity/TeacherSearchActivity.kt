/*
 * Searches leave requests by keyword inside a time filter taken from the launching intent, showing
 * results in a refreshable, paged list whose items can be approved or deleted. A changed search
 * term updates keyword and calls initData, which triggers autoRefresh; the refresh listener then
 * asks the presenter for a fresh page, and load-more asks for further pages. The presenter reports
 * back through the view callbacks, which patch the adapter in place at the given position. Because
 * the first initData call is skipped, nothing loads until a search is made.
 */
package com.prinetra.kindergarten.component_leave_teacher.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.config2.TeacherSession
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.args.ConditionBundles
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.component_leave_teacher.R
import com.prinetra.kindergarten.component_leave_teacher.adapter.LeaveItem
import com.prinetra.kindergarten.component_leave_teacher.bean.LeaveBean
import com.prinetra.kindergarten.component_leave_teacher.presenter.LeaveReviewPresenter
import com.prinetra.kindergarten.component_leave_teacher.view.LeaveApproveView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_leave_list.*

class TeacherSearchActivity : TeacherMvpActivity<LeaveApproveView, LeaveReviewPresenter>(),
    LeaveApproveView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_leave_list
    }

    override fun initPresenter(): LeaveReviewPresenter {
        return LeaveReviewPresenter()
    }


    // Overwritten in initViews by the intent extra; the non-null cast throws if that extra is
    // absent.
    var conditionTime = DateRangeConfig()
    // keyword is the term every load uses.
    var keyword = ""
    // Holds the last submitted text, so that keyword only changes when a different term is
    // entered.
    var preWord = ""
    var isFirst = true

    override fun initListener() {
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // true marks a refresh and false a load-more; both send the current filter and
                // keyword.
                present.loadLeaves(this@TeacherSearchActivity, true, conditionTime, keyword, 1)

            }
        })
        layout_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                present.loadLeaves(this@TeacherSearchActivity, false, conditionTime, keyword, 1)

            }
        })


    }

    // Toggles between VISIBLE and GONE; initViews calls it with false to hide the panel.
    private fun controlOperate(showOperate: Boolean = true) {
        if (showOperate) {
            layout_operate.visibility = View.VISIBLE
        } else {
            layout_operate.visibility = View.GONE
        }
    }

    // Skips the first call; later calls refresh the list
    override fun initData() {
        if (isFirst) {
            isFirst = false
            return
        }
        layout_refresh.autoRefresh()
    }

    lateinit var adapter: CommonAdapter

    override fun initViews(savedInstanceState: Bundle?) {

        search_view.visibility = View.VISIBLE
        search_view.setCustomHint("输入班级或姓名搜索")
        search_view.searchListener = object : SearchView.SearchListener {
            override fun onSearch(str: CharSequence) {
                preWord = str.toString()

                // Submitting "abc" twice reloads only once, because the second time preWord equals
                // keyword.
                if (preWord != keyword) {
                    keyword = preWord
                    initData()

                }
            }

            override fun onCancel() {
                // Cancelling the search closes the screen.
                finishPost()
            }
        }


        conditionTime = intent.getSerializableExtra(WorkConstants.CONDITION_TIME) as DateRangeConfig
        adapter =
            LeaveItem(false, false, object : LeaveItem.LeaveActionListener {
                override fun onAudit(pos: Int, item: LeaveBean) {
                    // Approval first collects a comment from the comment component, and only a
                    // successful result reaches approveLeave with that comment and the row
                    // position.
                    ComponentRunner.execute(
                        ConditionBundles.CommentCondition("批准意见"),
                        mActivity,
                        object : IComponentCallback {
                            override fun onResult(cc: CC?, result: CCResult?) {
                                if (result!!.isSuccess) {

                                    present.approveLeave(
                                        mActivity,
                                        item,
                                        result.getDataItem(WorkConstants.COMMENT),
                                        pos
                                    )
                                }
                            }
                        })
                }

                override fun onDelete(pos: Int, item: LeaveBean) {
                    // Deletes by the item's abs_guid as a string; the position comes back in
                    // onDeleteSuccess to remove the row.
                    present.deleteLeave(
                        mActivity,
                        item.abs_guid.toString(),
                        pos
                    )
                }

            })
        rv_data.layoutManager = LinearLayoutManager(this)
        // 20dp is converted to pixels, and both the full and half values go to the decoration.
        val space = DensityUtil.dp2px(this, 20f)
        rv_data.addItemDecoration(
            SpaceItemDecoration(
                space,
                space / 2,
                space,
                space / 2,
                DividerDrawable(0)
            )
        )
        rv_data.adapter = adapter
        controlOperate(false)


    }


    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // Returning null adds no toolbar actions here.
        return null
    }

    override fun onApproveSuccess(item: LeaveBean, position: Int) {
        // Updates the status locally and swaps in a new row for that position, so only that row
        // re-renders without reloading the list.
        item.abs_status = "1"
        adapter.commonAdapterBeans[position] = GroupItem.createDefault(item)
        adapter.notifyItemChanged(position)
    }

    override fun onApproveFailure() {

    }

    override fun onListSuccess(isLoadFirst: Boolean, list: List<LeaveBean>) {
        // A first page replaces the rows, while later pages append: 10 rows followed by a page of
        // 5 gives 15.
        if (isLoadFirst) {
            TeacherSession.clearModuleSetCache()
            adapter.setCommonAdapterBeans(GroupItem.buildListDefault(list))
        } else {
            adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(list))
        }
        adapter.notifyDataSetChanged()
        // The empty view follows the total row count, while list.isEmpty() reports whether this
        // particular page returned nothing.
        layout_refresh.finishSuccess(
            rv_data,
            layout_empty,
            adapter.itemCount == 0,
            list.isEmpty(),
            true
        )
    }

    override fun onListFailure() {
        // The empty state is judged on the rows already present, so a failed load-more keeps
        // earlier results.
        layout_refresh.finishFailure(
            rv_data,
            layout_empty,
            adapter.itemCount == 0,
            true
        )
    }

    override fun onDeleteSuccess(position: Int) {
        adapter.commonAdapterBeans.removeAt(position)
        adapter.notifyItemRemoved(position)
        // Removing row 2 of 5 also rebinds rows 2 and up, so that item listeners pick up the
        // shifted positions.
        adapter.notifyItemRangeChanged(position, adapter.commonAdapterBeans.size)
    }

    override fun onDeleteFailure() {
    }
}
