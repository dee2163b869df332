/*
 * Shows the students of the chosen class in a four-column grid, each opening that student's
 * attendance detail. Data flows from the class selector into selectedClass, then through a
 * pull-to-refresh whose listener requests the class's students; onSuccess puts them into the
 * adapter and switches between the content and empty views. Both the first load and a class change
 * start this path through autoRefresh, so selectedClass must be set before the refresh runs.
 */
package com.prinetra.kindergarten.component_check_teacher.detail

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.activity.AttendanceDetailActivity
import com.prinetra.kindergarten.component_check_teacher.adapter.StudentAdapter
import com.prinetra.kindergarten.component_check_teacher.presenter.StudentListPresenter
import com.prinetra.kindergarten.component_check_teacher.view.StudentListView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.check_fragment_personal_statistics.*

class PersonalStatisticsFragment() : BaseMvpFragment<StudentListView, StudentListPresenter>(),
    StudentListView {
    private var selectedClass: ClassBean? = null
    // Created with an empty list so initView can attach it at once; onSuccess later swaps in the
    // loaded students.
    private var stuAdapter: StudentAdapter = StudentAdapter(ArrayList())

    override fun createPresenter(): StudentListPresenter {
        return StudentListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.check_fragment_personal_statistics
    }

    override fun onSuccess(list: MutableList<StudentInfo>) {
        stuAdapter.setNewData(list)
        // The empty flag comes from the adapter's count after setNewData, so an empty result shows
        // layout_empty instead of the grid.
        layout_refresh.finishSuccess(layout_content, layout_empty, rv_data.adapter!!.itemCount == 0, true, false)

    }

    override fun onError(message: String) {
        layout_refresh.finishFailure(layout_content, layout_empty, rv_data.adapter!!.itemCount == 0, false, message)
    }

    override fun loadData() {
        selectedClass = class_view.currentClass
        // Loads through autoRefresh rather than calling loadStatistics directly, so the refresh
        // indicator shows and the refresh listener does the request.
        layout_refresh.autoRefresh()
    }

    override fun initViews(bundle: Bundle?) {
        layout_refresh.updateEmpty(R.drawable.null_all, "暂无个人统计哦~")
        rv_data.layoutManager = GridLayoutManager(getThisActivity(), 4)
        rv_data.adapter = stuAdapter
        // Spacing between grid cells comes from two dimension resources converted to whole pixels.
        rv_data.addItemDecoration(SpaceItemDecoration(0,0,activity!!.resources.getDimension(R.dimen.dimen_27).toInt(),activity!!.resources.getDimension(R.dimen.dimen_34).toInt(),null))
    }

    override fun initListeners() {
        layout_refresh.setOnRefreshListener {
            loadStatistics()
        }
        // The clicked row is cast to StudentInfo and opened together with the month currently
        // shown in month_view.
        stuAdapter.setOnItemClickListener { _, _, position ->
            AttendanceDetailActivity.launch(getThisActivity(),stuAdapter.data[position] as StudentInfo,month_view.currentMonth)
        }
        class_view.callBack = object : ClassSelectView.ClassSelectListener {
            override fun onClassSelected(bean: ClassBean) {
                selectedClass = bean
                LogUtils.d("FFFFFFFFF!!")
                layout_refresh.autoRefresh()
            }
        }
    }

    private fun loadStatistics(){
        // With no class chosen yet, the refresh makes no request.
        if (selectedClass != null) {
            LogUtils.d("当前选择的年级"+selectedClass!!.class_name)
           presenter.loadStudents(selectedClass!!.class_guid, context = getThisActivity())
        } else {
            layout_refresh.finishRefresh()
        }
    }
}
