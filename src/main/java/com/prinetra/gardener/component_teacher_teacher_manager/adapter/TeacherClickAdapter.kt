/*
 * Reuses the teacher row layout but fills in none of its fields. Each row only passes its TeaInfo
 * to the listener when the row is tapped.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.gardener.component_teacher_teacher_manager.R
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaInfo

class TeacherClickAdapter(list:MutableList<TeaInfo>)
    : BaseQuickAdapter<TeaInfo, BaseViewHolder>(R.layout.tea_manager_item_teainfo,list){
    var listener: OnTeacherClickListener? = null
    interface OnTeacherClickListener {
        fun onTeacherClick(teacher: TeaInfo)
    }

    override fun convert(holder: BaseViewHolder, item: TeaInfo) {

        // 点击整个 item 时回调 listener
        holder.itemView.setThrottledClick {
            // The listener is read at tap time, so it can be assigned after binding. While it is
            // null, taps are ignored.
            listener?.onTeacherClick(item)
        }
    }
}
