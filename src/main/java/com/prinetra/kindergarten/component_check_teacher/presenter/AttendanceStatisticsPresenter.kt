/*
 * Loads attendance counts for the date and type held by iStatisticsCall and turns them into
 * index-aligned chart lists for an AttendanceDetailView. loadStatistics also reads the school id
 * "yid" from SPUtils and requests the list through CheckApi on the activity's schedulers. On
 * success, each AttendanceBean adds one entry to the value, label, color-resource and color-hex
 * lists. Percentages are then derived from the total, the view is updated, and only after that is
 * iStatisticsCall.dataSuccess() called.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi
import com.prinetra.kindergarten.component_check_teacher.callback.CheckDataView
import com.prinetra.kindergarten.component_check_teacher.view.AttendanceDetailView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class AttendanceStatisticsPresenter : BasePresenter<AttendanceDetailView>() {
    /**
     * Supplies type and date and receives dataSuccess. It must be assigned before loadStatistics
     * runs, or the lateinit access throws.
     */
    lateinit var iStatisticsCall: CheckDataView


    /**
     * 加载考勤统计数据
     */
    fun loadStatistics(classId: String = "", context: Context) {
        // context must be an RxAppCompatActivity, because it is cast for the scheduler transformer
        // and also feeds the progress observer. classId defaults to empty and is sent as is.
        val showType = iStatisticsCall.type
        val service = RxHttpUtils.createApi(CheckApi::class.java)
        val times = TimeUtils.date2String(iStatisticsCall.date, WorkConstants.TIME_FORMAT_23)
        // The school id is read from default SPUtils storage on every call rather than passed in.
        val yid = SPUtils.getInstance().getString("yid")
        service.getKaoQingList_new(times, classId, yid, showType)
                .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<MutableList<AttendanceBean>>(context) {
                    override fun onSuccess(data: MutableList<AttendanceBean>?) {
                        val valueList = mutableListOf<Int>()
                        val percentList = mutableListOf<Float>()
                        val descList = mutableListOf<String>()
                        val colorList = mutableListOf<Int>()
                        val colorListStr = mutableListOf<String>()

                        // Sum of every entry's count; it is the percentage denominator and is
                        // passed to the view as the total.
                        var sumLong = 0
                        data?.forEach {
                            // Each bean adds exactly one element to all four lists, so every list
                            // stays at the same index as its entry in data.
                            val valueInt = TimeConverter.parseInt(it.nums)
                            sumLong += valueInt
                            valueList.add(valueInt)
                            descList.add(it.type_define_name)
                            colorList.add(colorResource(it.swipe_status))
                            colorListStr.add(colorHex(it.swipe_status, context))
                        }
                        // A null response skips this step and leaves every list empty with a total
                        // of 0. Example: counts 3 and 1 give a total of 4 and percents 75f and
                        // 25f. When the total is 0, each entry gets 0f instead of a NaN from
                        // dividing by zero.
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
                        // data is passed as a fresh mutable copy, or as null when the response had
                        // none.
                        view.showAttendanceDetail(valueList, percentList, descList, colorList, colorListStr, sumLong, data?.toMutableList())
                        // Runs only on success, after the view has been updated.
                        iStatisticsCall.dataSuccess()
                    }

                    // Errors reach neither the view nor iStatisticsCall, so dataSuccess is not
                    // called after a failed load.
                    override fun onError(i: Int, msg: String) {
                    }
                })
    }

    /**
     * 根据状态解析颜色资源
     */
    private fun colorResource(status: Int): Int {
        // swipe_status values 1 to 5 map to their own color resources, and any other value falls
        // back to color_333333. This mapping must stay in step with colorHex so both lists show
        // the same color at each index.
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
            // Status 1 is read from the colorPrimary resource through getString, which the
            // ResourceType suppression permits. The other statuses use literal hex strings that
            // match the resource names in colorResource.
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
