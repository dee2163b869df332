/*
 * Shows one class's attendance statistics for a chosen date, class and attendance period as a pie
 * chart, a tab grid and a two-row table. The class picker, date picker and period picker each
 * store their selection in a field. Choosing a class or a period starts an auto-refresh. A refresh
 * runs loadStatistics, which asks the presenter for data only once all three selections are set.
 * The presenter answers through showAttendanceList or onFail, which fill the views and close the
 * refresh state, and tapping any table cell opens the exception list for the current selection.
 */
package com.prinetra.kindergarten.component_check_teacher.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.AttendancePeriodSelectView
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AAChartModel
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AAChartType
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AASeriesElement
import com.prinetra.kindergarten.common_work.widget.datatable.StatisticsUtil
import com.prinetra.kindergarten.common_work.widget.datatable.TableManager
import com.prinetra.kindergarten.common_work.widget.date.DateChooseView
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.activity.ExceptionListActivity
import com.prinetra.kindergarten.component_check_teacher.adapter.PieChartTabAdapter
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean
import com.prinetra.kindergarten.component_check_teacher.presenter.AttendanceStatPresenter
import com.prinetra.kindergarten.component_check_teacher.view.AttendanceView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.check_fragment_class_statistics.*
import java.util.ArrayList
import java.util.Date

/**
 * 班级统计界面
 */
class ClassStatisticsFragment : BaseMvpFragment<AttendanceView, AttendanceStatPresenter>(), AttendanceView, View.OnClickListener {

    /**
     * Starts with two empty lists and gets the per-category names and texts through setTabData.
     * Its itemCount decides whether onFail shows the empty view.
     */
    var pieChartTabAdapter = PieChartTabAdapter(arrayListOf(), arrayListOf())
    /**
     * The three selections are null until their pickers report. loadStatistics and onClick both
     * depend on them.
     */
    private var classBean: ClassBean? = null
    private var attendanceTime: AttendanceTime? = null
    private var selectedDate: Date? = null
    /**
     * Shared listener list handed to every table cell. Each entry is this fragment, so every cell
     * leads to onClick.
     */
    private val clickListeners = ArrayList<View.OnClickListener>()


    override fun createPresenter() = AttendanceStatPresenter()

    /**
     * The fields are copied into locals first so the null checks smart-cast. If any of the three
     * is still null, no request is made.
     */
    fun loadStatistics() {
        val date = selectedDate
        val time = attendanceTime
        val clazz = classBean
        if (date != null && time != null && clazz != null) {
            LogUtils.d("===班级考勤选择的日期${TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_23)}")
            LogUtils.d("==班级考勤选择的时间段${time.group_guid}====${time.group_name}")
            LogUtils.d("==班级考勤选择的班级${clazz.class_name}")
            presenter.loadAttendanceStats(date, clazz.class_guid, time.group_guid, getThisActivity())
        } else {
            layout_refresh.finishRefresh()
        }
    }

    override fun initViews(bundle: Bundle?) {
        rv_tab.apply {
            // Five columns per row, so a sixth tab wraps onto a second row.
            layoutManager = GridLayoutManager(getThisActivity(), 5)
            adapter = pieChartTabAdapter
            addItemDecoration(SpaceItemDecoration(getThisActivity().resources.getDimension(R.dimen.dimen_15).toInt(), 0, getThisActivity().resources.getDimension(R.dimen.dimen_15).toInt(), 0, null))
        }
        // Seeds the date from the picker's current time. initListeners formats selectedDate when
        // it first loads the periods.
        selectedDate = date_view.cTime.time
    }

    override fun initListeners() {
        layout_refresh.updateEmpty(R.drawable.null_all, "暂无班级统计哦~")
        // Both the class and the period callbacks call autoRefresh, and this listener routes every
        // refresh to loadStatistics.
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadStatistics()
            }
        })
        class_view.callBack = object : ClassSelectView.ClassSelectListener {
            override fun onClassSelected(bean: ClassBean) {
                classBean = bean
                layout_refresh.autoRefresh()
            }
        }
        // The class list loads after the callback is registered, so a class chosen by the reload
        // reaches classBean.
        class_view.reloadClasses()
        date_view.setCustomDateSelectListener(object : DateChooseView.CustomDateSelectListener {
            override fun onClick(type: String) {
                // A new date does not refresh directly. It reloads the periods for that day, and
                // the period callback then sets attendanceTime and refreshes.
                selectedDate = date_view.cTime.time
                attendance_period.loadAttendanceTimes(true, TimeUtils.date2String(selectedDate, WorkConstants.TIME_FORMAT_6))
            }
        })
        attendance_period.callBack = object : AttendancePeriodSelectView.TimeTypeCallBack {
            override fun timeTypeCallBack(timetype: String, bean: AttendanceTime?) {
                // bean may be null. In that case loadStatistics skips the request.
                attendanceTime = bean
                layout_refresh.autoRefresh()
            }
        }
        attendance_period.loadAttendanceTimes(true, TimeUtils.date2String(selectedDate, WorkConstants.TIME_FORMAT_6))
    }

    override fun onLazyLoad() {

    }


    /**
     * Shows the empty view only when the tab adapter holds no items, so data from an earlier load
     * stays visible.
     */
    override fun onFail(err: String) {
        layout_refresh.finishFailure(
            rv_data,
            layout_empty,
            pieChartTabAdapter.itemCount == 0,
            false,
            err
        )
    }

    override fun showAttendanceList(
        colors: List<Int>,
        values: List<Float>,
        names: List<String>,
        imgs: List<Int>,
        contents: List<String>,
        total: Int,
        arrayList: List<AttendanceBean>?,
        attendanceNum: Int,
        markNum: Int
    ) {
        // The category count comes from arrayList's size, not from names. The colors, names,
        // contents and imgs lists need at least that many entries.
        pieChartTabAdapter.setTabData(names.toMutableList(), contents.toMutableList())
        drawPieChart(arrayList?.size ?: 0, colors, names, contents)
        updateStatisticsTable(arrayList?.size ?: 0, total, colors, names, imgs)
        layout_refresh.finishSuccess(
            layout_content,
            layout_empty,
            total == 0,
            true,
            false
        )
        tv_yikaoqian.text = "已考勤：${attendanceNum}人"
    }

    private fun drawPieChart(
        length: Int,
        colors: List<Int>,
        names: List<String>,
        contents: List<String>
    ) {
        // Each slice is a pair of name and value, taken from colors[i]. The matching contents
        // entry goes into the chart's color theme at the same position. Example: length 2 gives
        // [[names[0], colors[0]], [names[1], colors[1]]].
        val array = arrayListOf<Any>()
        val colorData = arrayListOf<String>()
        for (i in 1..length) {
            array.add(arrayOf<Any>(names[i - 1], colors[i - 1]))
            colorData.add(contents[i - 1])
        }
        val model = AAChartModel()
            .title("")
            .legendEnabled(false)
            .chartType(AAChartType.Pie)
            .backgroundColor("#ffffff")
            .colorsTheme(colorData.toArray())
            .dataLabelEnabled(true)
            .series(arrayOf(AASeriesElement().name("人数").data(array.toArray())))
        aaChartView.aa_drawChartWithChartModel(model)
    }

    /***================================表格==============================================***/
    private fun updateStatisticsTable(
        typeLength: Int,
        total: Int,
        colors: List<Int>,
        names: List<String>,
        imgs: List<Int>
    ) {
        //根据动态数据组织表格的两行数据
        val data = arrayListOf<TableManager.TableListBean>()

        // The six lists are parallel, one entry per column, and StatisticsUtil.getTableBeans
        // combines them by position.
        val normalAttendanceTexts = arrayListOf<String>()//第一行：分类名称
        val normalAttendanceLeftNorm = arrayListOf<Boolean>()
        val normalAttendanceTopShow = arrayListOf<Boolean>()
        val normalAttendanceTopLeftColors = arrayListOf<Int>()
        val normalAttendanceTopTextColors = arrayListOf<Int>()
        val normalAttendanceHover = arrayListOf<Boolean>()

        for (index in 0 until typeLength) {
            // names holds non-null Strings, so the fallback to "" never applies.
            val str: String = names[index] ?: ""
            normalAttendanceTexts.add(str)
        }

        for (index in 0 until typeLength) {
            normalAttendanceLeftNorm.add(true)
        }

        for (index in 0 until typeLength) {
            normalAttendanceTopShow.add(false)
        }
        //该文字的顶部左部颜色是固定的
        for (index in 0 until typeLength) {
            normalAttendanceTopLeftColors.add(ColorUtils.getColor(R.color.color_f8faf9))
        }
        //文字颜色取决于list导进去的值
        for (index in 0 until typeLength) {
            // imgs entries are used as color resource ids for each category's text color.
            normalAttendanceTopTextColors.add(ColorUtils.getColor(imgs[index]))
        }

        for (index in 0 until typeLength) {
            normalAttendanceHover.add(false)
        }
        // typeLength + 1 entries, one for each header cell including the leading "全部".
        clickListeners.clear()
        for (index in 0 until typeLength + 1) {
            clickListeners.add(this)
        }

        //首位插入“全部”
        if (typeLength > 0) {
            normalAttendanceTexts.add(0, "全部")
            normalAttendanceLeftNorm.add(0, true)
            normalAttendanceTopShow.add(0, false)
            normalAttendanceTopLeftColors.add(0, ColorUtils.getColor(R.color.color_f8faf9))
            // getColorForIndex(0) falls through to the else branch, so the leading cell uses
            // color_333333.
            normalAttendanceTopTextColors.add(0, ColorUtils.getColor(getColorForIndex(0)))
            normalAttendanceHover.add(0, false)
        }

        data.add(
            TableManager.TableListBean(
                StatisticsUtil.getTableBeans(
                    normalAttendanceTexts,
                    normalAttendanceLeftNorm,
                    normalAttendanceTopShow,
                    normalAttendanceTopLeftColors,
                    normalAttendanceTopTextColors,
                    normalAttendanceHover,
                    clickListeners
                )
            )
        )

        //第二行：各分类人数
        val measureAttendanceChecks = arrayListOf<Int>()
        val measureAttendanceLeftNorm = arrayListOf<Boolean>()
        val measureAttendanceTopShow = arrayListOf<Boolean>()
        val measureAttendanceTopLeftColors = arrayListOf<Int>()
        val measureAttendanceTopTextColors = arrayListOf<Int>()
        val measureAttendanceHover = arrayListOf<Boolean>()

        for (index in 0 until typeLength) {
            // The second row shows colors[index] as each category's count, the same values that
            // size the pie slices.
            measureAttendanceChecks.add(colors[index])
        }

        for (index in 0 until typeLength) {
            measureAttendanceLeftNorm.add(true)
        }

        for (index in 0 until typeLength) {
            measureAttendanceTopShow.add(true)
        }

        //这个颜色是固定的,但是需要统一去获取
        for (index in 0 until typeLength) {
            measureAttendanceTopLeftColors.add(ColorUtils.getColor(R.color.white))
        }

        //文字颜色取决于list导进去的值
        for (index in 0 until typeLength) {
            measureAttendanceTopTextColors.add(ColorUtils.getColor(imgs[index]))
        }
        for (index in 0 until typeLength) {
            measureAttendanceHover.add(false)
        }


        //首位插入总人数
        if (typeLength > 0) {
            // The second row starts with total so it lines up under "全部". Like the header, this
            // happens only when typeLength > 0.
            measureAttendanceChecks.add(0, total)
            measureAttendanceLeftNorm.add(0, true)
            measureAttendanceTopShow.add(0, true)
            measureAttendanceTopLeftColors.add(0, ColorUtils.getColor(R.color.white))
            measureAttendanceTopTextColors.add(0, ColorUtils.getColor(getColorForIndex(0)))
            measureAttendanceHover.add(0, false)
        }

        data.add(
            TableManager.TableListBean(
                StatisticsUtil.getTableBeans(
                    measureAttendanceChecks,
                    measureAttendanceLeftNorm,
                    measureAttendanceTopShow,
                    measureAttendanceTopLeftColors,
                    measureAttendanceTopTextColors,
                    measureAttendanceHover,
                    clickListeners
                )
            )
        )

        // The grid's span count comes from the header row. Both rows hold typeLength + 1 cells, or
        // none.
        StatisticsUtil.installGrid(context!!, rv_data, data[0].spanCount)
        StatisticsUtil.updateGrid(rv_data, data)

    }

    /**
     * @param index 考勤分类序号
     */
    private fun getColorForIndex(index: Int): Int {
        // Indices 1 to 5 map to fixed category colors. Any other index, including 0, gives
        // color_333333.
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

    override fun getLayoutId() = R.layout.check_fragment_class_statistics


    /**
     * 切换异常学生列表
     */
    override fun onClick(v: View?) {
        // Assumes a class and a period have been chosen. Otherwise the !! on classBean or
        // attendanceTime throws. The date is formatted the same way as for loading the periods.
        ExceptionListActivity.start(getThisActivity(), TimeUtils.date2String(selectedDate, WorkConstants.TIME_FORMAT_6), classBean!!.class_guid, attendanceTime!!.group_guid)
    }

}
