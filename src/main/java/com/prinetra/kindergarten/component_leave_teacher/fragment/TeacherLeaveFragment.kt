/*
 * Shows a teacher's paged list of leave requests and lets the teacher refresh, load more, delete
 * or approve them. The refresh layout's listeners ask the presenter for a page, using the host
 * activity's conditionTime and the keyword. The presenter answers through the view callbacks,
 * which replace or extend the adapter's wrapped beans and then finish the refresh layout. Delete
 * and approve start from the item listener and carry the adapter position, so their success
 * callbacks update only that row. Every load casts the host to TeacherLeaveActivity, so the
 * fragment must live in one.
 */
package com.prinetra.kindergarten.component_leave_teacher.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.args.ConditionBundles
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.component_leave_teacher.R
import com.prinetra.kindergarten.component_leave_teacher.activity.TeacherLeaveActivity
import com.prinetra.kindergarten.component_leave_teacher.bean.LeaveBean
import com.prinetra.kindergarten.component_leave_teacher.adapter.LeaveItem
import com.prinetra.kindergarten.component_leave_teacher.view.LeaveApproveView
import com.prinetra.kindergarten.component_leave_teacher.presenter.LeaveReviewPresenter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.config2.TeacherSession
import kotlinx.android.synthetic.main.fragment_teacher_leave.*

class TeacherLeaveFragment : BaseMvpFragment<LeaveApproveView, LeaveReviewPresenter>(), LeaveApproveView {
    // Read only in initViews, so the operation layout is shown when the views are built.
    private var operateVisible = true
    // Flipped by toggleEditMode, which also swaps the button label and redraws every row.
    private var editMode = false

    // Public so the host can set it before a refresh; it is passed unchanged to every load.
    var keyword: String = ""

    lateinit var adapter: CommonAdapter


    override fun getLayoutId() = R.layout.fragment_teacher_leave

    override fun createPresenter(): LeaveReviewPresenter {
        return LeaveReviewPresenter()
    }

    override fun initListeners() {
        tv_toEdit.setOnClickListener { toggleEditMode() }
        layout_refresh.setOnRefreshListener {
            // The true flag makes onListSuccess replace the list instead of appending.
            presenter.loadLeaves(getThisActivity() as TeacherLeaveActivity, true, (getThisActivity() as TeacherLeaveActivity).conditionTime, keyword, requireArguments().getInt("type"))
        }

        layout_refresh.setOnLoadMoreListener {
            // The false flag makes onListSuccess append this page to the rows already shown.
            presenter.loadLeaves(getThisActivity() as TeacherLeaveActivity, false, (getThisActivity() as TeacherLeaveActivity).conditionTime, keyword, requireArguments().getInt("type"))
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        adapter = LeaveItem(editMode, false, object : LeaveItem.LeaveActionListener {
            override fun onDelete(position: Int, leaveBean: LeaveBean) {
                // The position is passed along so onDeleteSuccess can remove exactly this row.
                presenter.deleteLeave(activity as RxAppCompatActivity, leaveBean.abs_guid.toString(), position)
            }

            override fun onAudit(position: Int, leaveBean: LeaveBean) {
                // Opens a comment-entry component; approval is sent only when it returns success,
                // so a cancelled dialog leaves the leave untouched.
                ComponentRunner
                        .execute(ConditionBundles.CommentCondition("批准意见"), getThisActivity(), IComponentCallback { _, result ->
                            if (result.isSuccess) {
                                val comment = result.getDataItem<String>(WorkConstants.COMMENT)
                                presenter.approveLeave(activity as RxAppCompatActivity, leaveBean, comment, position)
                            }
                        })
            }

        })


        rv_data.layoutManager = LinearLayoutManager(getThisActivity())
        // With a density of 3, the 20 dp gap is 60 px and its halves are 30 px.
        val gap = DensityUtil.dp2px(getThisActivity(), 20f)
        rv_data.addItemDecoration(SpaceItemDecoration(gap, gap / 2, gap, gap / 2, DividerDrawable(0)))
        rv_data.adapter = adapter

        setOperateLayoutVisible(operateVisible)
    }

    fun onLoadData() {

    }


    private fun setOperateLayoutVisible(visible: Boolean = true) {
        if (visible) {
            layout_operate.visibility = View.VISIBLE
        } else {
            layout_operate.visibility = View.GONE
        }
    }

    private fun toggleEditMode() {
        editMode = !editMode
        tv_toEdit.text = if (editMode) "退出编辑" else "进入编辑"
        (adapter as LeaveItem).editable = editMode
        adapter.notifyDataSetChanged()
    }


    // Starting the refresh animation fires the refresh listener, which reloads the first page.
    override fun loadData() {
        layout_refresh.autoRefresh()
    }

    override fun onListSuccess(isRefresh: Boolean, leaves: List<LeaveBean>) {
        if(isRefresh){
            // A refresh resets TeacherSession before the list is replaced.
            TeacherSession.clearModuleSetCache()
            adapter.commonAdapterBeans = GroupItem.buildListDefault(leaves)
        }else{
            adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(leaves))
        }
        adapter.notifyDataSetChanged()
        // After a load-more that returns nothing while 15 rows remain, the call gets false for an
        // empty list but true for an empty page.
        layout_refresh.finishSuccess(rv_data, layout_empty, adapter.itemCount == 0, leaves.isEmpty(), true)
    }

    override fun onListFailure() {
        // The empty flag lets the layout decide whether to show layout_empty when nothing is
        // loaded.
        layout_refresh.finishFailure(rv_data, layout_empty, adapter.itemCount == 0, true)
    }

    override fun onApproveSuccess(bean: LeaveBean, position: Int) {
        // The approved status is set locally and the row is rewrapped and redrawn, so no reload is
        // needed.
        bean.abs_status = "1"
        adapter.commonAdapterBeans[position] = GroupItem.createDefault(bean)
        adapter.notifyItemChanged(position)
    }

    override fun onDeleteSuccess(position: Int) {
        adapter.commonAdapterBeans.removeAt(position)
        adapter.notifyItemRemoved(position)
        // Rows below the removed one are rebound so their listeners report their new, shifted
        // positions.
        adapter.notifyItemRangeChanged(position, adapter.commonAdapterBeans.size)
    }

    override fun onApproveFailure() {

    }

    override fun onDeleteFailure() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
