/*
 * Shows the attendance summary for the whole kindergarten, for one date and one attendance period,
 * as a pie chart, a five-column tab legend and a two-row clickable table. Picking a date reloads
 * the period list. The period callback stores the chosen period and starts an auto refresh, and
 * the refresh listener calls loadData. loadData asks the presenter for the summary, which then
 * answers through showAttendanceStats or onFail. selectedDate and attendanceTime are the shared
 * state, and every table cell sends its click to onClick.
 */
package com.prinetra.kindergarten.component_check_teacher.detail

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime
import com.prinetra.gardener.common_work_teacher.ccustomview.AttendancePeriodSelectView
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AAChartModel
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AAChartType
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AASeriesElement
import com.prinetra.kindergarten.common_work.widget.datatable.StatisticsUtil
import com.prinetra.kindergarten.common_work.widget.datatable.TableManager.TableListBean
import com.prinetra.kindergarten.common_work.widget.date.DateChooseView
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.activity.ExceptionListActivity
import com.prinetra.kindergarten.component_check_teacher.adapter.PieChartTabAdapter
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean
import com.prinetra.kindergarten.component_check_teacher.presenter.AttendanceSummaryPresenter
import com.prinetra.kindergarten.component_check_teacher.view.AttendanceStatsView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.check_fragment_kindergarten_statistics.*

import java.util.Date

class KindergartenStatisticsFragment : BaseMvpFragment<AttendanceStatsView, AttendanceSummaryPresenter>(),
    AttendanceStatsView, View.OnClickListener {

    /**
     * Taken from date_view.cTime when the view is set up and again on each date pick, and later
     * formatted with TIME_FORMAT_6 for requests.
     */
    private var selectedDate: Date? = null
    /**
     * Set only by the period-select callback, so it stays null until the first list of periods has
     * loaded.
     */
    private var attendanceTime: AttendanceTime? = null
    /**
     * Starts with two empty lists cast to String lists; showAttendanceStats fills it later through
     * setTabData with titles and colors.
     */
    var tabAdapter: PieChartTabAdapter = PieChartTabAdapter(
        mutableListOf<Any?>() as MutableList<String>, arrayListOf<Any?>() as ArrayList<String>)
    /**
     * One list of listeners is handed to both table rows; each buildTable call appends rate + 1
     * references to this fragment.
     */
    private val clickListeners = mutableListOf<View.OnClickListener>()

    override fun getLayoutId() = R.layout.check_fragment_kindergarten_statistics
    override fun createPresenter() = AttendanceSummaryPresenter()
    override fun initData() {}
    override fun initListeners() {}

    override fun initViews(savedInstanceState: Bundle?) {
        layout_refresh.updateEmpty(R.drawable.null_all, "暂无全园统计哦~")
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
        // Five tab columns, with 15-dimen spacing on the left and right of each item.
        rv_tab.layoutManager = GridLayoutManager(getThisActivity(), 5)
        rv_tab.adapter = tabAdapter
        rv_tab.addItemDecoration(
            SpaceItemDecoration((getThisActivity().resources.getDimension(R.dimen.dimen_15)).toInt(), 0,
                (getThisActivity().resources.getDimension(R.dimen.dimen_15)).toInt(), 0, null))
        // Read before the first loadAttendanceTimes below, so the initial period request already
        // has a date.
        selectedDate = date_view.cTime.time
        date_view.setCustomDateSelectListener(object : DateChooseView.CustomDateSelectListener {
            // The date string passed in is ignored; the date is read again from cTime. Reloading
            // the periods ends in the period callback, which triggers the refresh.
            override fun onClick(date: String) {
                selectedDate = date_view.cTime.time
                attendance_period.loadAttendanceTimes(
                    showAll = true,
                    params = TimeUtils.date2String(selectedDate, WorkConstants.TIME_FORMAT_6)
                )
            }
        })

        // A period change is the only thing in this class that calls autoRefresh, and autoRefresh
        // runs the OnRefreshListener above, which calls loadData.
        attendance_period.callBack = object : AttendancePeriodSelectView.TimeTypeCallBack {
            override fun timeTypeCallBack(timeTypeName: String, timeData: AttendanceTime?) {
                attendanceTime = timeData
                layout_refresh.autoRefresh()
            }
        }
        // The first summary fetch waits for this period list; it happens only after the callback
        // reports a period.
        attendance_period.loadAttendanceTimes(
            showAll = true,
            params = TimeUtils.date2String(selectedDate, WorkConstants.TIME_FORMAT_6)
        )
    }

    /**
     * Does nothing unless both a date and a period have been chosen.
     */
    override fun loadData() {
        selectedDate?.let { selectedDate ->
            attendanceTime?.let { attendanceTime ->
                LogUtils.d("==园所考勤选择的日期" + TimeUtils.date2String(selectedDate, WorkConstants.TIME_FORMAT_23))
                LogUtils.d("==园所考勤选择的时间段" + attendanceTime.group_name + "====" + attendanceTime.group_guid)
                // The result returns through showAttendanceStats on success or onFail on error.
                presenter.loadSummary(selectedDate, type = attendanceTime.group_guid, context = getThisActivity())
            }
        }
    }

    /**
     * Every table cell goes here, and the clicked view is not examined. It opens the exception
     * list for the current date and period guid.
     */
    override fun onClick(v: View?) {
        ExceptionListActivity.start(
            getThisActivity(),
            TimeUtils.date2String(selectedDate, WorkConstants.TIME_FORMAT_6),
            apm = attendanceTime!!.group_guid
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The size of rate, or 0 when rate is null, sets how many categories the chart and table use.
     * The first that many entries of unStart, titles, colors and types are read. Example: a rate
     * list of size 3 uses indices 0 to 2. The empty layout is shown when allCount is 0.
     */
    override fun showAttendanceStats(
        unStart: List<Int>,
        percent: List<Float>,
        titles: List<String>,
        types: List<Int>,
        colors: List<String>,
        allCount: Int,
        rate: List<AttendanceBean>?,
        todaySign: Int,
        todayAllCount: Int
    ) {
        this.tabAdapter.setTabData(titles.toMutableList(), colors.toMutableList())
        this.buildPieChart(rate?.size ?: 0, unStart, titles, colors)
        this.buildTable(rate?.size ?: 0, allCount, unStart, titles, types)
        layout_refresh.finishSuccess(layout_content, layout_empty, allCount == 0, true, false)
        tv_yikaoqian.text = "已考勤：${todaySign}人"
    }

    override fun onFail(msg: String) {
        // The empty layout is chosen only when the tab adapter has no items, meaning no successful
        // load has filled it yet.
        layout_refresh.finishFailure(rv_data, layout_empty, tabAdapter.itemCount == 0, false, msg)
    }

    /**
     * Builds [title, count] pairs and a matching color list in the same order, so slice i is drawn
     * in colors[i]. Example: rate 2 gives [[t0,u0],[t1,u1]] with colors [c0,c1]. When rate is 0,
     * both lists stay empty.
     */
    private fun buildPieChart(rate: Int, unStart: List<Int>, titles: List<String>, colors: List<String>) {
        val list = mutableListOf<Array<Any?>>()
        val list2 = mutableListOf<String>()

        for (i in 1..rate) {
            val element = arrayOf<Any?>(titles[i - 1], unStart[i - 1])
            list.add(element)
            list2.add(colors[i - 1])
        }

        aaChartView.aa_drawChartWithChartModel(
            AAChartModel()
                .title("")
                .legendEnabled(false)
                .chartType(AAChartType.Pie)
                .backgroundColor("#ffffff")
                .colorsTheme(list2.toTypedArray())
                .dataLabelEnabled(true)
                .series(arrayOf(
                    AASeriesElement()
                        .name("人数")
                        .data(list.toTypedArray())
                ))
        )
    }

    /**
     * Builds two parallel rows, a title row and a count row. Each cell attribute is its own list
     * of length rate. When rate > 0, a "全部" column is added at index 0, so every row has rate + 1
     * cells. Example: rate 3 gives titles [全部,t0,t1,t2] and counts [allCount,u0,u1,u2].
     */
    private fun buildTable(
        rate: Int,
        allCount: Int,
        unStart: List<Int>,
        titles: List<String>,
        types: List<Int>
    ) {
        val tableListBeans = mutableListOf<TableListBean>()
        val titleList = mutableListOf<String>()
        val enableList = mutableListOf<Boolean>()
        val mergeList = mutableListOf<Boolean>()
        val colorList = mutableListOf<Int>()
        val textColorList = mutableListOf<Int>()
        val boldList = mutableListOf<Boolean>()
        for (i in 0 until rate) {
            titleList.add(titles[i] ?: "")
        }
        for (i in 0 until rate) {
            enableList.add(true)
        }
        for (i in 0 until rate) {
            mergeList.add(false)
        }
        for (i in 0 until rate) {
            colorList.add(ColorUtils.getColor(R.color.color_f8faf9))
        }
        for (i in 0 until rate) {
            // Each entry of types is passed to ColorUtils.getColor, so it is used as a color
            // resource id.
            textColorList.add(ColorUtils.getColor(types[i]))
        }
        for (i in 0 until rate) {
            boldList.add(false)
        }
        // rate + 1 listeners, one for each column including the prepended 全部 column.
        clickListeners.clear()
        for (i in 0 until rate + 1) {
            clickListeners.add(this)
        }
        if (rate > 0) {
            titleList.add(0, "全部")
            enableList.add(0, true)
            mergeList.add(0, false)
            colorList.add(0, ColorUtils.getColor(R.color.color_f8faf9))
            // colorForIndex(0) goes to the else branch, so the 全部 title uses color_333333.
            textColorList.add(0, ColorUtils.getColor(colorForIndex(0)))
            boldList.add(0, false)
        }
        tableListBeans.add(
            TableListBean(
                StatisticsUtil.getTableBeans(
                    titleList,
                    enableList,
                    mergeList,
                    colorList,
                    textColorList,
                    boldList,
                    clickListeners
                )
            )
        )

        val spanList = mutableListOf<Int>()
        val spanEnableList = mutableListOf<Boolean>()
        val boldList1 = mutableListOf<Boolean>()
        val colorList1 = mutableListOf<Int>()
        val textColorList1 = mutableListOf<Int>()
        val textBoldList1 = mutableListOf<Boolean>()
        for (i in 0 until rate) {
            spanList.add(unStart[i])
        }
        for (i in 0 until rate) {
            spanEnableList.add(true)
        }
        for (i in 0 until rate) {
            boldList1.add(true)
        }
        for (i in 0 until rate) {
            colorList1.add(ColorUtils.getColor(R.color.white))
        }
        for (i in 0 until rate) {
            textColorList1.add(ColorUtils.getColor(types[i]))
        }
        for (i in 0 until rate) {
            textBoldList1.add(false)
        }
        if (rate > 0) {
            // The 全部 cell shows allCount, the total passed in, not a sum of the unStart values.
            spanList.add(0, allCount)
            spanEnableList.add(0, true)
            boldList1.add(0, true)
            colorList1.add(0, ColorUtils.getColor(R.color.white))
            textColorList1.add(0, ColorUtils.getColor(colorForIndex(0)))
            textBoldList1.add(0, false)
        }

        tableListBeans.add(
            TableListBean(
                StatisticsUtil.getTableBeans(
                    spanList,
                    spanEnableList,
                    boldList1,
                    colorList1,
                    textColorList1,
                    textBoldList1,
                    clickListeners
                )
            )
        )

        // The column count comes from the first row's spanCount, and the grid is installed before
        // updateGrid binds both rows.
        StatisticsUtil.installGrid(context!!, rv_data, tableListBeans[0].spanCount)
        StatisticsUtil.updateGrid(rv_data, tableListBeans)
    }

    /**
     * Maps 1 to 5 to fixed color resources and every other index to color_333333; in this class it
     * is only called with 0.
     */
    private fun colorForIndex(index: Int): Int {
        return when (index) {
            1 -> {
                R.color.colorPrimary
            }
            2 -> {
                R.color.color_f96565
            }
            3 -> {
                R.color.color_22cdfb
            }
            4 -> {
                R.color.color_ffb000
            }
            5 -> {
                R.color.color_aaaaaa
            }
            else -> {
                R.color.color_333333
            }
        }
    }
}
