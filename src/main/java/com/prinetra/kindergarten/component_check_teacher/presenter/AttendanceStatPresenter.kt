/*
 * Fetches attendance counts per type for one date and turns them into parallel pie-chart series
 * for an AttendanceView. Each returned entry supplies a value, a name, a color resource and a hex
 * color string at the same index. Running totals are kept for all entries, for absences and for
 * attended types. Percentages are computed after the loop, because they need the grand total.
 * Swipe status codes 1 to 5 choose the colors; any other code falls back to a dark gray.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean
import com.prinetra.kindergarten.component_check_teacher.view.AttendanceView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.util.Date

class AttendanceStatPresenter : BasePresenter<AttendanceView>() {
    /**
     * Maps swipe_status to a color resource id for the chart: 1 to 5 each get their own color and
     * every other value gets color_333333.
     */
    private fun colorResForStatus(status: Int): Int {
        var color: Int
        when (status) {
            1 -> {

                color = R.color.colorPrimary
            }
            2 -> {

                color = R.color.color_f96565
            }
            3 -> {

                color = R.color.color_22cdfb
            }
            4 -> {

                color = R.color.color_ffb000
            }
            5 -> {

                color = R.color.color_aaaaaa
            }
            else -> {
                color = R.color.color_333333
            }
        }
        return color
    }


    /**
     * Gives the string form of the same mapping. Status 1 reads colorPrimary through getString,
     * which is why the ResourceType lint warning is suppressed; the other statuses use literal hex
     * values matching the resource names above.
     */
    @SuppressLint("ResourceType")
    private fun colorForStatus(status: Int, context: Context): String {
        var color =
            when (status) {
                1 -> {
                    "${context.resources.getString(R.color.colorPrimary)}"
                }
                2 -> {
                    "#f96565"
                }
                3 -> {
                    "#22cdfb"
                }
                4 -> {
                    "#ffb000"
                }
                5 -> {
                    "#aaaaaa"
                }
                else -> {
                    "#333333"
                }
            }
        return color
    }

    fun loadAttendanceStats(date: Date, hid: String = "", yid: String, context: Context) {
        // The date is formatted with TIME_FORMAT_23. The stored "yid" preference and the yid
        // argument are both sent, and context must be an RxAppCompatActivity for the scheduler
        // cast.
        RxHttpUtils.createApi(CheckApi::class.java)
            .getKaoQingList_new(
                TimeUtils.date2String(
                    date,
                    WorkConstants.TIME_FORMAT_23
                ),hid,SPUtils.getInstance().getString("yid"),yid
            )
            .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<AttendanceBean>?>(context) {
                override fun onSuccess(data: List<AttendanceBean>?) {
                    // The five lists are filled in step, so index i in each list describes the
                    // same returned entry.
                    val valueList = mutableListOf<Int>()
                    val piePercentList = mutableListOf<Float>()
                    val nameList = mutableListOf<String>()
                    val colorList = mutableListOf<Int>()
                    val colorStringList = mutableListOf<String>()
                    // totalTime sums every entry's value. actualTime and absentTime sum the same
                    // parsed value for their matching entries.
                    var totalTime = 0
                    //考勤 请假 缺勤
                    var actualTime = 0
                    var absentTime = 0
                    // An entry named 缺勤 adds to absentTime, an entry named 请假 adds to neither
                    // total, and every other name adds to actualTime.
                    data?.forEach {
                        // This value, not the raw nums, feeds the totals and percentages used by
                        // the chart.
                        val time = TimeConverter.parseInt(it.nums)
                        if (it.type_define_name == "缺勤")
                            absentTime += time
                        else if (it.type_define_name != "请假")
                            actualTime += time
                        totalTime += time
                        valueList.add(time)
                        nameList.add(it.type_define_name)
                        colorList.add(colorResForStatus(it.swipe_status))
                        colorStringList.add(colorForStatus(it.swipe_status, context))
                    }
                    // Each percentage is value / total * 100; values 18 and 2 give 90 and 10. With
                    // a zero total every slice gets 0f, which avoids a 0/0 NaN.
                    valueList.forEach {
                        if (totalTime > 0)
                            piePercentList.add(it.toFloat() / totalTime * 100)
                        else
                            piePercentList.add(0f)
                    }
                    // A null response still reaches the view as empty series, zero totals and a
                    // null raw list.
                    view.showAttendanceList(
                        valueList,
                        piePercentList,
                        nameList,
                        colorList,
                        colorStringList,
                        totalTime,
                        data?.toMutableList(),
                        actualTime,
                        absentTime
                    )
                }

                override fun onError(code: Int, message: String) {
                    view.onFail(message)
                }

            })
    }
}
