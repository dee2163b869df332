/*
 * Lists search hits as one-line class and student name entries, and hands the tapped student to an
 * optional listener.
 */
package com.prinetra.gardener.component_teacher_student_manager.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.gardener.component_teacher_student_manager.R
import com.prinetra.gardener.component_teacher_student_manager.bean.StuInfo

class StuSearchAdapter(list: MutableList<StuInfo>) :
    BaseQuickAdapter<StuInfo, BaseViewHolder>(R.layout.stu_manager_item_stusearch, list) {
    var listener: OnItemClickListener? = null
    protected override fun convert(helper: BaseViewHolder, item: StuInfo) {
        val tv: TextView = helper.itemView.findViewById<TextView>(R.id.tv)
        // For class "A1" and student "Li", the row reads "A1_Li".
        tv.text = item.class_name + "_" + item.stu_name
        // The listener is read only when the throttled tap fires, so a listener set after binding
        // still receives taps; with none set, taps do nothing.
        helper.itemView.setThrottledClick {
            if (listener != null) {
                listener!!.onItemClick(item)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(info: StuInfo)
    }
}
