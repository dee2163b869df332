/*
 * Shows a dropdown list of attendance time groups and reports the one the user taps. The
 * constructor takes the first list entry as the current choice and hands the list to
 * AttendanceTimeAdapter. onCreate attaches that adapter to rcv and, on a click, reorders the list
 * around the picked entry, forwards it to callBack and closes the popup.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime
import com.prinetra.kindergarten.common_work_teacher.R
import com.lxj.xpopup.impl.PartShadowPopupView
import kotlinx.android.synthetic.main.common_pop_class_select.view.*

/**
 * 考勤时间段选择
 */
@SuppressLint("ViewConstructor")
class AttendancePeriodPop(context: Context, dataList: ArrayList<AttendanceTime>)
    : PartShadowPopupView(context) {
    var callBack: ThreeArgCallback? = null
    var currentTimeType: AttendanceTime
    private var timeTypeAdapter: AttendanceTimeAdapter


    init {
        // The list must not be empty, since its first entry becomes the initial selection.
        currentTimeType = dataList[0]

        timeTypeAdapter = AttendanceTimeAdapter(dataList, currentTimeType)
    }

    override fun getImplLayoutId(): Int = R.layout.common_pop_class_select

    override fun onCreate() {
        super.onCreate()

        rcv.layoutManager = LinearLayoutManager(context)
        rcv.adapter = timeTypeAdapter

        timeTypeAdapter.clickListener = object : ThreeArgCallback {
            override fun onResult(item: Any, extra: Any, other: Any) {
                if (item is AttendanceTime) {
                    currentTimeType = item
                    // 选中项放到首位，其余去掉与之同组或同名的项
                    val newList = timeTypeAdapter.data.filterNot { t -> t.group_guid == currentTimeType.group_guid || t.group_name == currentTimeType.group_name }.toMutableList()
                    newList.add(0, currentTimeType)
                    timeTypeAdapter.updateData(newList, currentTimeType)
                    // Listeners get the new choice before the popup dismisses itself.
                    callBack?.onResult(currentTimeType)
                    dismiss()
                }
            }
        }

    }

}
