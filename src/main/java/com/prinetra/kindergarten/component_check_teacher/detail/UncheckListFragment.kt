/*
 * Lists attendance marks filtered by a date range, a time-group type, classes, students and a key
 * supplied by the host activity. The host must implement SelectKeyProvider and the fragment must
 * carry a showOperate argument, both read in onAttach. When showOperate is true, loading goes
 * through pull-to-refresh and load-more. Otherwise refresh is disabled and reload fetches directly
 * with a dialog. showCondition first fetches the time groups once, then opens a condition screen
 * whose callback stores the chosen filters and reloads.
 */
package com.prinetra.kindergarten.component_check_teacher.detail

import android.content.Context
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.adapter.StudentUncheckAdapter
import com.prinetra.kindergarten.component_check_teacher.bean.MarkBean
import com.prinetra.kindergarten.component_check_teacher.callback.SelectKeyProvider
import com.prinetra.kindergarten.component_check_teacher.presenter.MarkPresenter
import com.prinetra.kindergarten.component_check_teacher.view.MarkSummaryView
import app.ui.condition.ConditionBundles.TimeTypeConditionBundle
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import kotlinx.android.synthetic.main.check_fragment_uncheck_list.*
import java.util.Calendar

class UncheckListFragment() : BaseMvpFragment<MarkSummaryView, MarkPresenter>(), MarkSummaryView {

    companion object ArgsFactory {
        /**
         * Builds the arguments this fragment needs; onAttach reads them with arguments!!, so a
         * fragment created without them fails on attach.
         */
        fun createArguments(showOperate:Boolean):Bundle{
            val bundle = Bundle()
            bundle.putBoolean("showOperate",showOperate)
            return bundle
        }

    }

    private var showOperate = true
    private lateinit var iConditionCall: SelectKeyProvider
    var conditionTime: DateRangeConfig = DateRangeConfig()
    /**
     * Starting type selection; showMarkTimes also puts it first among the type options.
     */
    var selectedType: ISimpleTypeSelector = ISimpleTypeSelector("", "全部")
    private val typeOptions: MutableList<ISimpleTypeSelector> = mutableListOf()
    var classes: ArrayList<ClassBean> = arrayListOf()
    var students: ArrayList<StudentInfo> = arrayListOf()

    private fun fetchData(showDialog:Boolean){
        // The select key is read from the host on every fetch, so a change in the activity applies
        // to the next request.
        presenter.loadMarks(this,showDialog, conditionTime,classes,students,iConditionCall.getSelectKey(),selectedType)
    }

    fun reload(){
        // With showOperate true this goes through the refresh listener, which calls
        // fetchData(false); otherwise it fetches at once with the dialog shown.
        if (showOperate){
            layout_refresh.autoRefresh()
        }else{
            fetchData(true)
        }
    }

    override fun createPresenter(): MarkPresenter {
        return MarkPresenter()
    }

    fun showCondition() {
        // On the first call the options are empty, so this asks for today's time groups;
        // showMarkTimes fills typeOptions and calls back here, and the second pass opens the
        // condition screen. Even an empty result adds selectedType, so the loop ends.
        if (typeOptions.isEmpty()) {
            //获取打考数据
            presenter.loadAttendanceTimes( this, TimeUtils.date2String(Calendar.getInstance().time, WorkConstants.TIME_FORMAT_6))
        } else {
            ComponentRunner.execute(TimeTypeConditionBundle(
                    conditionTime, typeData = arrayListOf(arrayOf<Any>("按时间段", selectedType,
                    typeOptions, 3)), classData = classes,
                    studentData = students), context!!, conditionCallback)
        }
    }

    /**
     * Receives the filters chosen on the condition screen and replaces all four at once before
     * reloading.
     */
    var conditionCallback = object : IComponentCallback {
        override fun onResult(cc: CC?, result: CCResult) {
            conditionTime = result.getDataItem(WorkConstants.CONDITION_TIME)
            // Only one type group is sent to the condition screen, so its choice is element 0.
            selectedType = result.getDataItem<List<ISimpleTypeSelector>>(WorkConstants.CONDITION_TYPES)[0]
            classes = result.getDataItem(WorkConstants.CONDITION_CLASS)
            students = result.getDataItem(WorkConstants.CONDITION_STUDENT)
            // loadData only reloads when showOperate is true; otherwise the new filters take
            // effect on the next reload call.
            loadData()
        }
    }

    override fun showMarkTimes(list: MutableList<AttendanceTime>) {
        // The current selection goes first, then one option per attendance time group.
        typeOptions.add(selectedType)
        for (time in list) {
            typeOptions.add(ISimpleTypeSelector(time.group_guid, time.group_name))
        }
        showCondition()
    }

    override fun getLayoutId(): Int {
        return R.layout.check_fragment_uncheck_list
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        showOperate = arguments!!.getBoolean("showOperate")
        // Throws ClassCastException if the host activity does not implement SelectKeyProvider.
        iConditionCall = context as SelectKeyProvider
    }

    override fun onListFailure() {
        layout_refresh.finishFailure( rv_data,layout_empty, rv_data.adapter!!.itemCount == 0,false)
    }

    override fun onListSuccess(list: MutableList<MarkBean>) {
        (rv_data.adapter as StudentUncheckAdapter).updateData(list)
        // updateData then a full notify, so the item count read on the next line is already
        // current.
        rv_data.adapter?.notifyDataSetChanged()
        // The empty view follows the adapter's total count, while list.isEmpty() passes whether
        // this response itself had no rows.
        layout_refresh.finishSuccess(rv_data, layout_empty, rv_data.adapter!!.itemCount == 0, list.isEmpty(),false)
    }

    override fun loadData() {
        if (showOperate){
            reload()
        }
    }

    override fun initViews(bundle: Bundle?) {
        layout_refresh.updateEmpty(R.drawable.null_check, "暂无考勤信息哦~")
        // install attaches the adapter; onListSuccess casts rv_data.adapter to
        // StudentUncheckAdapter and relies on it being there.
        StudentUncheckAdapter.install(rv_data)
    }

    override fun initListeners() {
        // Refresh is disabled when showOperate is false, but the load-more listener below is set
        // either way.
        layout_refresh.setEnableRefresh(showOperate)
        layout_refresh.setOnRefreshListener {
            // Refresh and load-more send the same request with the same filters; no page value is
            // passed from here.
            fetchData(false)
        }
        layout_refresh.setOnLoadMoreListener {
            fetchData(false)
        }

    }
}
