/*
 * Loads attendance counts for a date, class and type and prepares index-aligned chart lists for an
 * AttendanceStatsView, plus two day tallies. loadSummary takes the date and type from its caller
 * and the school id from SPUtils, then sends the CheckApi request on the activity's schedulers. On
 * success, each bean feeds every list and, depending on its type_define_name, possibly one tally;
 * percentages then follow from the total. On failure, the view receives onFail with the observer's
 * message.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.LogUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi
import com.prinetra.kindergarten.component_check_teacher.view.AttendanceStatsView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.util.Date

class AttendanceSummaryPresenter : BasePresenter<AttendanceStatsView>() {
    /**
     * context must be an RxAppCompatActivity, because it is cast for the scheduler transformer.
     * classId defaults to empty.
     */
    fun loadSummary(date: Date, classId: String = "", type: String, context: Context) {
        val service = RxHttpUtils.createApi(CheckApi::class.java)
        val times = TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_23)
        val yid = SPUtils.getInstance().getString("yid")
        service.getKaoQingList_new(times, classId, yid, type)
                .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<MutableList<AttendanceBean>?>(context) {
                    override fun onError(i: Int, msg: String) {
                        LogUtils.d("全园统计处理请求报错了")
                        view.onFail(msg)
                    }

                    override fun onSuccess(data: MutableList<AttendanceBean>?) {
                        val valueList = mutableListOf<Int>()
                        val percentList = mutableListOf<Float>()
                        val descList = mutableListOf<String>()
                        val colorList = mutableListOf<Int>()
                        val colorListStr = mutableListOf<String>()

                        // Total of all counts, used as the percentage denominator.
                        var sumLong = 0
                        // Entries named "请假" add to neither tally; they count only toward the
                        // total and the lists.
                        var leaveDays = 0
                        var lackDays = 0
                        data?.forEach {
                            val valueInt = TimeConverter.parseInt(it.nums)
                            // Names are matched exactly. Example: entries 缺勤 2, 请假 1 and one other
                            // with 5 give lackDays 2, leaveDays 5 and a total of 8.
                            if (it.type_define_name == "缺勤") {
                                lackDays += it.nums.toInt() //缺勤天数
                            } else if (it.type_define_name != "请假") {
                                leaveDays += it.nums.toInt() //非缺勤、非请假的天数
                            }
                            sumLong += valueInt
                            valueList.add(valueInt)
                            descList.add(it.type_define_name)
                            colorList.add(colorResource(it.swipe_status))
                            colorListStr.add(colorHex(it.swipe_status, context))
                        }
                        // Continuing the example, counts 2, 1 and 5 over a total of 8 give 25f,
                        // 12.5f and 62.5f. A zero total gives 0f for each entry, and a null
                        // response leaves every list empty.
                        if (data != null) {
                            valueList.forEach {
                                if (sumLong > 0) {
                                    val percentF = it.toFloat() / sumLong
                                    percentList.add(percentF * 100)
                                } else {
                                    percentList.add(0f)
                                }
                            }
                        }
                        // The tallies are passed last, after the copied list, which is null when
                        // the response had none.
                        view.showAttendanceStats(valueList, percentList, descList, colorList, colorListStr, sumLong, data?.toMutableList(), leaveDays, lackDays)
                    }

                })
    }

    /**
     * 根据状态解析颜色资源
     */
    private fun colorResource(status: Int): Int {
        // Statuses 1 to 5 pick their own colors and anything else falls back to color_333333. This
        // mapping must match colorHex so each index shows the same color in both lists.
        val colorInt = when (status) {
            1 -> R.color.colorPrimary
            2 -> R.color.color_f96565
            3 -> R.color.color_22cdfb
            4 -> R.color.color_ffb000
            5 -> R.color.color_aaaaaa
            else -> R.color.color_333333
        }
        return colorInt
    }

    /**
     * 根据状态解析颜色值
     */
    @SuppressLint("ResourceType")
    private fun colorHex(status: Int, context: Context): String {
        val colorInt = when (status) {
            // Status 1 is read from the colorPrimary resource via getString, which the
            // ResourceType suppression allows; other statuses use literal hex values.
            1 -> context.resources.getString(R.color.colorPrimary)
            2 -> "#f96565"
            3 -> "#22cdfb"
            4 -> "#ffb000"
            5 -> "#aaaaaa"
            else -> "#333333"
        }
        return colorInt
    }
}
