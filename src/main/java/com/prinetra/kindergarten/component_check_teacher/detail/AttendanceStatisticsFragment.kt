/*
 * Shows attendance statistics for one id passed in through newArgs, as a tab strip, a pie chart
 * and a two-row table, with an empty view when the total is zero. Loading is two-step: lazyLoad
 * sets needLoad, and requestData sends the request only while that flag is set and a context
 * exists, clearing it first so each lazyLoad gives at most one request. The presenter answers
 * through showAttendanceDetail, which fills the tabs, the chart and the table from lists that
 * share the same index order. Every table cell is wired to this fragment, so a tap opens the
 * exception list for the presenter's current date and the same id.
 */
package com.prinetra.kindergarten.component_check_teacher.detail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AAChartModel
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AAChartType
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AAChartView
import com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger.AASeriesElement
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.datatable.StatisticsUtil
import com.prinetra.kindergarten.common_work.widget.datatable.TableManager
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.activity.ExceptionListActivity
import com.prinetra.kindergarten.component_check_teacher.adapter.PieChartTabAdapter
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean
import com.prinetra.kindergarten.component_check_teacher.callback.CheckDataView
import com.prinetra.kindergarten.component_check_teacher.presenter.AttendanceStatisticsPresenter
import com.prinetra.kindergarten.component_check_teacher.view.AttendanceDetailView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class AttendanceStatisticsFragment : BaseMvpFragment<AttendanceDetailView, AttendanceStatisticsPresenter>(), View.OnClickListener, AttendanceDetailView {
    /**
     * Raised only by lazyLoad and lowered by requestData before it calls the presenter, so
     * becoming visible again does not reload until lazyLoad runs once more.
     */
    var needLoad = false
    var tabAdapter = PieChartTabAdapter(arrayListOf(), arrayListOf())
    /**
     * The same list goes to both table rows, and every entry is this fragment, so any cell tap
     * ends in onClick.
     */
    private var clickListeners = ArrayList<View.OnClickListener>()
    override fun getLayoutId(): Int = R.layout.check_fragment_common_per_statistics

    /**
     * Index 0 and anything above 5 fall to color_333333; the only calls here pass 0, which gives
     * the leading total column that colour.
     */
    private fun getTabColor(index: Int): Int {
        return when (index) {
            1 -> R.color.colorPrimary
            2 -> R.color.color_f96565
            3 -> R.color.color_22cdfb
            4 -> R.color.color_ffb000
            5 -> R.color.color_aaaaaa
            else -> R.color.color_333333
        }
    }

    /**
     * Needs the "id" argument set by newArgs and a host that is an RxAppCompatActivity; otherwise
     * the !! or the cast throws.
     */
    private fun requestData() {
        if (context != null && needLoad) {
            needLoad = false

            LogUtils.d("==园所考勤选择的日期" + TimeUtils.date2String(presenter.iStatisticsCall.date, WorkConstants.TIME_FORMAT_23))
            LogUtils.d("==园所考勤选择的时间段" + presenter.iStatisticsCall.type)
            presenter.loadStatistics(arguments!!.getString("id")!!,context as RxAppCompatActivity
            )
        }
    }

    /**
     * Builds a label row and a count row whose lists stay aligned column by column; when divideNum
     * > 0 a leading "all" column goes in at index 0 of every list. For example, divideNum 3, list
     * [5,2,1] and total 8 give a count row of [8,5,2,1]. color, list and raw must each hold at
     * least divideNum entries.
     */
    private fun showTableData(divideNum: Int, total: Int, list: List<Int>, color: List<String?>, raw: List<Int>) {

        var tsd0 = ArrayList<TableManager.TableListBean>()
        run {
            var l1 = ArrayList<String>()
            var l2 = ArrayList<Boolean>()
            var l3 = ArrayList<Boolean>()
            var l4 = ArrayList<Int>()
            var l5 = ArrayList<Int>()
            var l6 = ArrayList<Boolean>()
            for (index in 0 until divideNum) {
                l1.add(color[index] ?: "")
            }
            for (index in 0 until divideNum) {
                l2.add(true)
            }
            for (index in 0 until divideNum) {
                l3.add(false)
            }
            for (index in 0 until divideNum) {
                l4.add(ColorUtils.getColor(R.color.color_f8faf9))
            }

            for (index in 0 until divideNum) {
                l5.add(ColorUtils.getColor(raw.get(index)))
            }
            for (index in 0 until divideNum) {
                l6.add(false)
            }
            // Adds divideNum + 1 entries to match the extra leading column inserted below.
            for (index in 0 until divideNum + 1) {
                clickListeners.add(this)
            }
            if (divideNum > 0) {

                l1.add(0, "全部")
                l2.add(0, true)
                l3.add(0, false)
                l4.add(0, ColorUtils.getColor(R.color.color_f8faf9))

                l5.add(0, ColorUtils.getColor(getTabColor(0)))
                l6.add(0, false)

            }
            tsd0.add(TableManager.TableListBean(StatisticsUtil.getTableBeans(l1, l2, l3, l4, l5, l6, clickListeners)))
        }

        run {
            var l1 = ArrayList<Int>()
            var l2 = ArrayList<Boolean>()
            var l3 = ArrayList<Boolean>()
            var l4 = ArrayList<Int>()
            var l5 = ArrayList<Int>()
            var l6 = ArrayList<Boolean>()
            for (index in 0 until divideNum) {
                l1.add(list.get(index))
            }
            for (index in 0 until divideNum) {
                l2.add(true)

            }
            for (index in 0 until divideNum) {
                l3.add(true)
            }
            for (index in 0 until divideNum) {
                l4.add(ColorUtils.getColor(R.color.white))
            }
            for (index in 0 until divideNum) {
                l5.add(ColorUtils.getColor(raw.get(index)))
            }
            for (index in 0 until divideNum) {
                l6.add(false)
            }
            // The total is the first count cell, and it uses the same fixed text colour as the
            // header's first cell.
            if (divideNum > 0) {
                l1.add(0,total)
                l2.add(0,true)
                l3.add(0,true)
                l4.add(0, ColorUtils.getColor(R.color.white))
                l5.add(0, ColorUtils.getColor(getTabColor(0)))
                l6.add(0, false)
            }
            tsd0.add(TableManager.TableListBean(StatisticsUtil.getTableBeans(l1, l2, l3, l4, l5, l6, clickListeners)))
        }

        // The grid span comes from the first row, so both rows must have the same number of cells.
        StatisticsUtil.installGrid(context!!, requireView().findViewById(R.id.rv_data), tsd0[0].spanCount)

        StatisticsUtil.updateGrid(requireView().findViewById(R.id.rv_data), tsd0)

    }

    /**
     * Each slice is a [label, count] pair, with colours matched by index; divideNum 0 gives an
     * empty series.
     */
    private fun showPieChart(divideNum: Int, list: MutableList<Int>, nums: MutableList<String>, color: List<String>) {
        var values = ArrayList<Array<Any>>()
        var colors = ArrayList<String>()
        for (index in 0 until divideNum) {
            var value = arrayOf<Any>(nums[index], list[index])
            values.add(value)
            colors.add(color[index])
        }

        requireView().findViewById<AAChartView>(R.id.aaChartView).aa_drawChartWithChartModel(AAChartModel()
                .title("")
                .legendEnabled(false)
                .chartType(AAChartType.Pie)
                .backgroundColor("#ffffff")
                .colorsTheme(colors.toArray())
                .dataLabelEnabled(true).series(arrayOf(AASeriesElement()
                        .name("人数")
                        .data(values.toArray()))))

    }


    /**
     * The slice and column count comes from detailList's size, 0 when it is null, so number, nums,
     * raw and color must be at least that long. The tab grid spans nums.size columns, which puts
     * every tab in one row.
     */
    override fun showAttendanceDetail(number: MutableList<Int>, percent: MutableList<Float>, nums: MutableList<String>, raw: List<Int>, color: List<String>, total: Int, detailList: MutableList<AttendanceBean>?) {
        requireView().findViewById<RecyclerView>(R.id.rv_tab).layoutManager = GridLayoutManager(getThisActivity(), nums.size)
        tabAdapter.setTabData(nums.toMutableList(), color.toMutableList())
        showPieChart(detailList?.size ?: 0, number, nums, color)
        // nums is passed as the table's label list, so the header cells show the same labels as
        // the tabs and the pie slices.
        showTableData(detailList?.size ?: 0, total, number, nums, raw)
        requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(requireView().findViewById<LinearLayout>(R.id.layout_content),requireView().findViewById(R.id.layout_empty), total == 0, true, false)


    }


    /**
     * The callback goes to the host activity if it implements CheckDataView; otherwise the
     * parent fragment is cast, and the cast throws if it does not implement it either.
     */
    override fun createPresenter(): AttendanceStatisticsPresenter {
        return AttendanceStatisticsPresenter().apply {
            if (activity is CheckDataView) {
                iStatisticsCall = activity as CheckDataView
            } else {
                iStatisticsCall = parentFragment as CheckDataView
            }
        }
    }

    companion object {

        /**
         * The "id" key stored here is the one read back in requestData and onClick.
         */
        fun newArgs(id: String): Bundle {
            var args = Bundle().apply {
              putString("id", id)
            }
            return args
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.rv_tab).adapter = tabAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_tab).addItemDecoration(com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration(getThisActivity().resources.getDimension(R.dimen.dimen_15).toInt(), 0, getThisActivity().resources.getDimension(R.dimen.dimen_15).toInt(), 0, null))


    }


    /**
     * The view is ignored because every cell shares this listener; the date is formatted with
     * TIME_FORMAT_6 for the exception list.
     */
    override fun onClick(v: View?) {
        ExceptionListActivity.start(getThisActivity(), TimeUtils.date2String(presenter.iStatisticsCall.date, WorkConstants.TIME_FORMAT_6),arguments!!.getString("id")!!)
    }


    override fun initListeners() {


    }

    /**
     * This reaches the network only if lazyLoad has already raised needLoad.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            requestData()
        }
    }

    override fun loadData() {
        needLoad = true
        requestData()
    }
}
