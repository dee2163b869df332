/*
 * Binds AttendanceTime groups into the same row layout as the class list, colours the selected
 * group's name with the primary colour, and reports taps to clickListener. The image is shown on
 * the first row only, whatever the selection is. updateData swaps in the selection and the list
 * together, so rows are bound again against the new selection.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime
import com.prinetra.kindergarten.common_work_teacher.R

class AttendanceTimeAdapter(list:  List<AttendanceTime>?, selected: AttendanceTime?) : BaseQuickAdapter<AttendanceTime, BaseViewHolder>(R.layout.common_item_class_select, list) {

    var clickListener: ThreeArgCallback? = null

    var selectedTime: AttendanceTime? = selected

    override fun convert(helper: BaseViewHolder, item:  AttendanceTime) {
        // Only position 0 shows the image, and every other row sets it to GONE so that recycled
        // rows do not keep it.
        if (helper.getPosition() == 0) {
            helper.itemView.findViewById<ImageView>(R.id.img_class).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.img_class).visibility = View.GONE
        }
        helper.itemView.findViewById<TextView>(R.id.txt_class).text = item.group_name
        // The default colour is reset on each bind, so a recycled row does not keep the highlight.
        helper.itemView.findViewById<TextView>(R.id.txt_class).setTextColor(Color.parseColor("#333333"))
        if (selectedTime != null) {
            // The row named 全部 is highlighted when both it and selectedTime have that name and an
            // empty group_guid. Any other row is highlighted when its group_guid equals the
            // selected one.
            if (item.group_guid == "" && item.group_name == "全部" && selectedTime!!.group_guid == "" && selectedTime!!.group_name == "全部") {
                helper.itemView.findViewById<TextView>(R.id.txt_class).setTextColor(ColorUtils.getColor(R.color.colorPrimary))
            } else if (item.group_guid == selectedTime!!.group_guid) {
                helper.itemView.findViewById<TextView>(R.id.txt_class).setTextColor(ColorUtils.getColor(R.color.colorPrimary))
            }
        }
        // The tap passes the row's item to clickListener and does not change selectedTime here.
        helper.itemView.setOnClickListener { clickListener?.onResult(item) }
    }

    fun updateData(list: List<AttendanceTime>, selected: AttendanceTime?) {
        selectedTime = selected
        setNewData(list)
    }
}
