/*
 * Shows a teacher the student leave requests in a list that can be refreshed and paged, and lets
 * the teacher audit or delete each entry. Pull-to-refresh and load-more both ask the presenter for
 * data using the current keyword. The presenter answers through the LeaveManageView callbacks,
 * which replace or append adapter rows and close the refresh layout. Filters picked in the
 * condition component are stored on the presenter and trigger a fresh reload. The profile fetched
 * at startup supplies the approver name that a row shows after it is approved.
 */
package com.prinetra.kindergarten.component_leave_teacher.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.security.PermissionController
import app.ui.condition.ConditionBundles.MixedConditionBundle
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.kindergarten.common_work.args.ConditionBundles.CommentCondition
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_leave_teacher.R
import com.prinetra.kindergarten.component_leave_teacher.adapter.LeaveItem
import com.prinetra.kindergarten.component_leave_teacher.bean.LeaveBean
import com.prinetra.kindergarten.component_leave_teacher.bean.UserInfo
import com.prinetra.kindergarten.component_leave_teacher.presenter.LeaveApprovalPresenter
import com.prinetra.kindergarten.component_leave_teacher.view.LeaveManageView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_leave_list.*
import org.jetbrains.anko.startActivity

open class LeaveListActivity : TeacherMvpActivity<LeaveManageView, LeaveApprovalPresenter>(), LeaveManageView {

    lateinit var adapter: CommonAdapter
    lateinit var profileBean: ProfileBean
    /**
     * No shown code ever changes this, so it is always true here; subclasses hide the operate bar
     * by calling controlOperate themselves.
     */
    private var showOperate = true
    private var editMode = false   // 编辑模式
    /**
     * Every load sends this keyword. It stays empty in this class, and the search screen sets it
     * before reloading.
     */
    var keyword: String = ""

    fun controlOperate(showOperate: Boolean = true) {
        if (showOperate) {
            layout_operate.visibility = View.VISIBLE
        } else {
            layout_operate.visibility = View.GONE
        }
    }

    /**
     * Flips the flag, swaps the button label, passes the flag to the adapter and redraws every
     * row, because each row's editable state may change. The cast holds because initViews always
     * creates a LeaveItem.
     */
    private fun toggleEditMode() {
        editMode = !editMode
        tv_toEdit.text = if (editMode) "退出编辑" else "进入编辑"
        (adapter as LeaveItem).editable = editMode
        adapter.notifyDataSetChanged()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_leave_list
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
                .setTitle("学生请假")
                .addRightImage(R.drawable.nav_icon_search, View.OnClickListener {
                    this@LeaveListActivity.startActivity<LeaveSearchActivity>()

                })
                .addRightImage(R.drawable.nav_icon_choose, View.OnClickListener {
                    // Opens the condition picker filled with the presenter's current time view,
                    // status selection and options, classes and students. The picked values come
                    // back through conditionCallback.
                    ComponentRunner.execute(
                            MixedConditionBundle(
                                    present.filterView,
                                    typeItems = arrayOf(
                                            present.selectedStatus,
                                            present.statusOptions,
                                            3
                                    ),
                                    typeTitle = "按状态",
                                    classData = present.classes,
                                    studentData = present.students
                            ),
                            mActivity,
                            conditionCallback
                    )
                })
    }

    override fun initData() {
        // Only starts the refresh animation. The actual first-page load happens in the onRefresh
        // listener registered in initListener.
        layout_refresh.autoRefresh()
    }

    override fun initListener() {
        tv_toEdit.setOnClickListener { toggleEditMode() }

        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // true asks for the first page, so onListSuccess replaces all rows.
                present.loadLeaves(this@LeaveListActivity, true, keyword)
            }
        })
        layout_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // false asks for the next page, so onListSuccess appends its rows after the
                // existing ones.
                present.loadLeaves(this@LeaveListActivity, false, keyword)
            }
        })
    }


    override fun initViews(savedInstanceState: Bundle?) {
        adapter = LeaveItem(editMode, true, object : LeaveItem.LeaveActionListener {
            override fun onAudit(position: Int, bean: LeaveBean) {
                // Without the permission the tap does nothing. With it, a comment dialog opens,
                // and approval is sent only when that dialog returns success; a cancelled dialog
                // leaves the row unchanged.
                if (PermissionController.qxStudentLeaveInform()) {
                    ComponentRunner.execute(
                            CommentCondition("审批意见"),
                            mActivity,
                            object : IComponentCallback {
                                override fun onResult(cc: CC, result: CCResult) {
                                    if (result.isSuccess) {
                                        present.approveLeave(
                                                mActivity,
                                                bean,
                                                result.getDataItem<String>(WorkConstants.COMMENT),
                                                position
                                        )
                                    }
                                }

                            }
                    )
                }

            }

            override fun onDelete(position: Int, bean: LeaveBean) {
                if (PermissionController.qxStudentLeaveDelete()) {
                    // The position goes along so that onDeleteSuccess can remove the same row once
                    // the server confirms.
                    present.deleteLeave(mActivity, bean.abs_guid.toString(), position)
                }
            }

        })
        rv_data.layoutManager = LinearLayoutManager(this)
        // 20dp converted to pixels; on a screen with density 3 this is 60px, and the second and
        // fourth arguments get 30px.
        val spacing = DensityUtil.dip2px(this, 20f)
        rv_data.addItemDecoration(
                SpaceItemDecoration(
                        spacing,
                        spacing / 2,
                        spacing,
                        spacing / 2,
                        DividerDrawable(0)
                )
        )
        rv_data.adapter = adapter
        // onApproveSuccess reads profileBean.nickname once this callback has delivered data.
        // On error only a toast is shown and the property stays unset.
        TeacherSession.getProfile(supportFragmentManager, mActivity, object : TeacherSession.TeacherApi.Callback<ProfileBean> {
            override fun data(bean: ProfileBean) {
                this@LeaveListActivity.profileBean = bean
            }

            override fun error(error: ApiErrorCode) {
                toast(error.message)
            }

        })
        controlOperate(showOperate)
    }

    override fun initPresenter(): LeaveApprovalPresenter {
        return LeaveApprovalPresenter()
    }

    /**
     * A first-page load clears the module cache and replaces all rows; any other load appends.
     * finishSuccess is told whether the list is now empty and whether this page was empty.
     * Example: 10 rows loaded, then a next page with 0 items gives false and true.
     */
    override fun onListSuccess(loadFirst: Boolean, data: MutableList<LeaveBean>) {
        if (loadFirst) {
            TeacherSession.clearModuleSetCache()
            adapter.setCommonAdapterBeans(GroupItem.buildListDefault(data))
        } else {
            adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(data))
        }
        adapter.notifyDataSetChanged()
        layout_refresh.finishSuccess(rv_data, layout_empty, adapter.itemCount == 0, data.isEmpty(), true)
    }

    override fun onListFailure() {
        layout_refresh.finishFailure(rv_data, layout_empty, adapter.itemCount == 0, true)
    }

    /**
     * Updates the row in place instead of reloading. The status becomes "1", the remark is stored,
     * and the checker is the profile nickname with the current time in seconds (1700000000123 ms
     * becomes "1700000000"). Only that row is rebound.
     */
    override fun onApproveSuccess(bean: LeaveBean, remark: String, pos: Int) {
        bean.abs_status = "1"
        bean.check_remarks = remark
        bean.checkuser_info = UserInfo(if (::profileBean.isInitialized) profileBean.nickname else "", (System.currentTimeMillis() / 1000).toString())
        adapter.commonAdapterBeans[pos] = GroupItem.createDefault(bean)
        adapter.notifyItemChanged(pos)
    }

    override fun onApproveFailure() {

    }

    /**
     * After the removal animation, rows from pos onward are rebound so that they pick up their
     * shifted positions.
     */
    override fun onDeleteSuccess(pos: Int) {
        adapter.commonAdapterBeans.removeAt(pos)
        adapter.notifyItemRemoved(pos)
        adapter.notifyItemRangeChanged(pos, adapter.commonAdapterBeans.size)
    }

    override fun onDeleteFailure() {

    }

    /**
     * Copies each picked filter into the presenter, then reloads from the first page. Each item's
     * type is inferred from the presenter field it is assigned to.
     */
    var conditionCallback: IComponentCallback = object : IComponentCallback {
        override fun onResult(cc: CC, result: CCResult) {
            present.filterView = result.getDataItem(WorkConstants.CONDITION_TIME)
            present.selectedStatus = result.getDataItem(WorkConstants.CONDITION_TYPE)
            present.classes = result.getDataItem(WorkConstants.CONDITION_CLASS)
            present.students = result.getDataItem(WorkConstants.CONDITION_STUDENT)
            initData()
        }
    }

}
