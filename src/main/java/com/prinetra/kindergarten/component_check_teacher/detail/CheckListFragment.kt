/*
 * Shows a paged list of attendance check records and lets the user narrow it through a filter
 * screen. onAttach reads the arguments built by newInstance to decide whether pull-to-refresh is
 * active and to seed the status options, and the hosting context supplies a select key for every
 * query. The filter opens through ComponentRunner once the time-slot options have loaded, and its
 * callback replaces the shared condition fields before reloading. loadData passes all of those
 * fields to the presenter, which answers through showCheckList or onListFailure.
 */
package com.prinetra.kindergarten.component_check_teacher.detail

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.ui.condition.ConditionBundles.TimeTypeConditionBundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.adapter.StudentCheckAdapter
import com.prinetra.kindergarten.component_check_teacher.bean.CheckBean
import com.prinetra.kindergarten.component_check_teacher.bean.CheckStatusBean
import com.prinetra.kindergarten.component_check_teacher.callback.SelectKeyProvider
import com.prinetra.kindergarten.component_check_teacher.presenter.CheckMainPresenter
import com.prinetra.kindergarten.component_check_teacher.view.CheckListView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.check_fragment_check_list.*
import java.util.ArrayList
import java.util.Calendar

class CheckListFragment : BaseMvpFragment<CheckListView, CheckMainPresenter>(), CheckListView {

    /**
     * Read from the arguments in onAttach; when false, pull-to-refresh is disabled, refreshOnShow
     * does nothing and refreshList loads directly with a loading indicator.
     */
    private var showOperate = true
    /**
     * onAttach casts the host context to this type, so attaching to a host that does not implement
     * SelectKeyProvider throws ClassCastException.
     */
    private lateinit var iConditionCall: SelectKeyProvider
    /**
     * This field and the selector and list fields below hold the current filter; resultCallback
     * replaces them and each load sends them to the presenter as they are.
     */
    var conditionTime = DateRangeConfig()
    var timeSelector =
        ISimpleTypeSelector("", "全部")
    /**
     * Stays empty until the presenter delivers attendance times, and openFilter uses that
     * emptiness to decide whether it must fetch them first.
     */
    private val timeSelectors: MutableList<ISimpleTypeSelector> =
        ArrayList<ISimpleTypeSelector>()
    var statusSelector = ISimpleTypeSelector("", "全部")
    /**
     * Filled once in onAttach from the DATA argument, so the status options never change while the
     * fragment is attached.
     */
    private val statusSelectors: MutableList<ISimpleTypeSelector> =
        ArrayList<ISimpleTypeSelector>()
    var classes = ArrayList<ClassBean>()
    var students = ArrayList<StudentInfo>()

    companion object {
        // Returns only the argument Bundle; the caller must set it as this fragment's arguments,
        // and its keys must match the ones onAttach reads.
        fun newInstance(
            showOperate: Boolean,
            list: ArrayList<CheckStatusBean>
        ): Bundle {
            val args = Bundle()
            args.putBoolean("showOperate", showOperate)
            args.putSerializable("DATA", list)
            return args
        }
    }

    /**
     * refresh true asks for the first page and a replaced list, false for the next page appended
     * to the list; loading controls the indicator.
     */
    private fun loadData(loading: Boolean, refresh: Boolean) {
        presenter.loadCheckMainList(
            this,
            loading,
            conditionTime,
            classes,
            students,
            iConditionCall.getSelectKey(),
            timeSelector,
            statusSelector,
            refresh
        )
    }

    override fun createPresenter(): CheckMainPresenter {
        return CheckMainPresenter()
    }

    fun openFilter() {
        if (timeSelectors.isEmpty()) {
            // The time-slot options are fetched first; showAttendanceTimes opens the filter afterwards
            val cal = Calendar.getInstance()
            // The time slots are looked up for the current date, formatted with the shared
            // pattern.
            val time = TimeUtils.date2String(cal.time, WorkConstants.TIME_FORMAT_6)
            presenter.loadAttendanceTimes(this, time)
        } else {
            // Each row in types holds a title, the current selection, its option list and a fixed
            // number passed through as is.
            ComponentRunner.execute(
                TimeTypeConditionBundle(
                    conditionTime,
                    typeData = arrayListOf<Array<Any>>(
                        arrayOf<Any>(
                            "按时间段",
                            timeSelector,
                            timeSelectors,
                            3
                        ),
                        arrayOf<Any>(
                            "按签到状态",
                            statusSelector,
                            statusSelectors,
                            3
                        )
                    ),
                    classData = classes,
                    studentData = students
                ),
                context!!,
                resultCallback
            )
        }
    }

    /**
     * The types list is read by position: index 0 is the time selector and index 1 the status
     * selector, the same order as the rows built in openFilter.
     */
    var resultCallback: IComponentCallback = object : IComponentCallback {
        override fun onResult(
            cc: CC,
            result: CCResult
        ) {
            conditionTime =
                result.getDataItem(WorkConstants.CONDITION_TIME)
            val types: List<ISimpleTypeSelector> =
                result.getDataItem(WorkConstants.CONDITION_TYPES)
            timeSelector = types[0]
            statusSelector = types[1]
            classes =
                result.getDataItem(WorkConstants.CONDITION_CLASS)
            students =
                result.getDataItem(WorkConstants.CONDITION_STUDENT)
            // Reloads only when showOperate is true; otherwise the new filter is stored and
            // applies to the next refreshList.
            loadData()
        }
    }

    fun refreshList() {
        if (showOperate) {
            layout_refresh.autoRefresh()
        } else {
            loadData(true, true)
        }
    }

    override fun showAttendanceTimes(list: List<AttendanceTime>) {
        // This runs only while timeSelectors is empty, so timeSelector still holds its initial
        // catch-all value and becomes the first option.
        timeSelectors.add(timeSelector)
        for (attendanceTime in list) {
            timeSelectors.add(
                ISimpleTypeSelector(
                    attendanceTime.group_guid,
                    attendanceTime.group_name
                )
            )
        }
        // The list now holds at least the catch-all entry, so this call opens the filter even when
        // no attendance times came back.
        openFilter()
    }

    override fun showCheckList(
        list: List<CheckBean>,
        clear: Boolean
    ) {
        // A refresh replaces all adapter beans, and a load-more appends the new page to the
        // existing ones.
        if (clear) {
            (rv_data.adapter as CommonAdapter).setCommonAdapterBeans(
                GroupItem.buildListDefault(list)
            )
        } else {
            (rv_data.adapter as CommonAdapter).commonAdapterBeans.addAll(
                GroupItem.buildListDefault(
                    list
                )
            )
        }
        rv_data.adapter?.notifyDataSetChanged()
        // The empty view depends on the adapter's total count after the update, while the
        // emptiness of this page alone is passed on separately.
        layout_refresh.finishSuccess(
            rv_data,
            layout_empty, rv_data.adapter!!.itemCount == 0, list.isEmpty(), true
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.check_fragment_check_list
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        showOperate = arguments!!.getBoolean("showOperate")
        iConditionCall = context as SelectKeyProvider
        // The catch-all selector goes first, then one option per CheckStatusBean, using type_name
        // as both key and label.
        statusSelectors.add(statusSelector)
        (arguments!!.getSerializable("DATA") as ArrayList<CheckStatusBean>).forEach {
            statusSelectors.add(
                ISimpleTypeSelector(
                    it.type_name,
                    it.type_name
                )
            )
        }
    }

    override fun onListFailure() {
        layout_refresh.finishFailure(
            rv_data,
            layout_empty, rv_data.adapter!!.itemCount == 0, true
        )
    }

    override fun loadData() {
        if (showOperate) refreshList()
    }

    override fun initListeners() {
        // Load-more listeners are installed either way, but pull-to-refresh works only when
        // showOperate is true.
        layout_refresh.setEnableRefresh(showOperate)
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(
                    false,
                    true
                )
            }
        })
        layout_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(
                    false,
                    false
                )
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        layout_refresh.updateEmpty(
            R.drawable.null_check,
            "暂无考勤信息哦~"
        )
        // showCheckList and onListFailure cast and dereference rv_data's adapter, so the adapter
        // must be installed here before any results arrive.
        StudentCheckAdapter.install(rv_data)
    }
}
