/*
 * Lays out a calendar grid in a multi-item list with three cell types: type 0 cells show bean.nums
 * in tv_tab, type 1 cells are bound to nothing, and type 2 day cells carry the data. A day cell
 * whose obj is a DayAttendance shows two HtPointViews coloured from its am and pm values. Tapping
 * a day cell makes it the only selected bean and redraws every cell. While a selected cell is
 * being bound, it reports its attendance state to callBack.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.gardener.common_work_teacher.ccustomview.HtPointView
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.bean.CalendarBean

class CalendarDetailAdapter(data: ArrayList<CalendarBean>) : BaseMultiItemQuickAdapter<CalendarBean, BaseViewHolder>(data) {
    init {
        // These type numbers must match CalendarBean.itemType. Type 1 has no branch in convert, so
        // its layout is shown exactly as inflated.
        addItemType(0, R.layout.check_calender_tab)
        addItemType(1, R.layout.check_calender_blank)
        addItemType(2, R.layout.check_calender_content)
    }

    /**
     * Sets isSelected on every bean, true only at layoutPosition, so at most one cell is selected.
     * The full notifyDataSetChanged is what repaints the previously selected cell white again.
     */
    private fun handle_data(layoutPosition: Int) {
        mData.forEachIndexed { i, bean ->
            bean.isSelected = i == layoutPosition
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, bean: CalendarBean) {
        when (bean.itemType) {
            0 -> {//星期
                helper.itemView.findViewById<TextView>(R.id.tv_tab).text = bean.nums
            }
            2 -> {//日期
                var callBackBean:DayAttendance?=null
                // Both points are hidden before the check because holders are recycled. Without
                // this, a day with no DayAttendance could keep the points of an earlier day.
                helper.itemView.findViewById<HtPointView>(R.id.htp_01).visibility = View.GONE
                helper.itemView.findViewById<HtPointView>(R.id.htp_02).visibility = View.GONE
                bean.obj?.let {
                    if (it is DayAttendance) {
                        callBackBean = it
                        helper.itemView.findViewById<HtPointView>(R.id.htp_01).visibility = View.VISIBLE
                        helper.itemView.findViewById<HtPointView>(R.id.htp_02).visibility = View.VISIBLE
                        helper.itemView.findViewById<HtPointView>(R.id.htp_01).setColor(it.am)
                        helper.itemView.findViewById<HtPointView>(R.id.htp_02).setColor(it.pm)
                    }
                }
                // The selected and normal states switch between two separate TextViews rather than
                // restyling one.
                if (bean.isSelected) {//选中
                    helper.itemView.findViewById<TextView>(R.id.tv_content_nums_selected).text = bean.nums
                    helper.itemView.findViewById<TextView>(R.id.tv_content_nums_selected).visibility = View.VISIBLE
                    helper.itemView.findViewById<TextView>(R.id.tv_content_nums).visibility = View.GONE
                    helper.itemView.findViewById<ConstraintLayout>(R.id.content_bg)
                        .setBackgroundColor(Color.parseColor("#f1f4f2"))

                    // This runs on every bind of the selected cell, not only on a tap. A day
                    // without DayAttendance reports false and an empty string.
                    callBack?.let {
                        it.PDayAttendanceStructions(callBackBean!=null,callBackBean?.today_sm?:"")
                    }
                } else {//正常情况
                    helper.itemView.findViewById<TextView>(R.id.tv_content_nums).text = bean.nums
                    helper.itemView.findViewById<TextView>(R.id.tv_content_nums_selected).visibility = View.GONE
                    helper.itemView.findViewById<TextView>(R.id.tv_content_nums).visibility = View.VISIBLE
                    helper.itemView.findViewById<ConstraintLayout>(R.id.content_bg).setBackgroundColor(Color.WHITE)
                }
                // The listener is set again on each bind. It reads layoutPosition when the click
                // happens, so it uses the cell's current position.
                helper.itemView.setThrottledClick {
                    handle_data(helper.layoutPosition)
                }
            }
        }
    }


    /**
     * Optional. While it is null, selection is never reported.
     */
    var callBack: PMonthAttendanceCallBack? = null
}
