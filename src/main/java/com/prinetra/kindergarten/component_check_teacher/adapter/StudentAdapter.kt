/*
 * Lists students with their name and an avatar loaded from head. The default avatar drawable given
 * to ImageLoader depends on the student's sex code.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.component_check_teacher.R

/**
 * 学生适配器
 */
class StudentAdapter(data: MutableList<StudentInfo>) : BaseQuickAdapter<StudentInfo, BaseViewHolder>(
    R.layout.check_item_users,
    data
) {

    override fun convert(helper: BaseViewHolder, info: StudentInfo?) {
        // info is asserted non-null, so a null entry in the data list throws NullPointerException
        // here.
        helper.itemView.findViewById<TextView>(R.id.tv_name).text =
            info!!.name
        // Only "1" picks the man drawable, and every other value, including null, gets the woman
        // drawable.
        when (info.sex) {
            "1" -> ImageLoader.display(
                helper.itemView.findViewById(R.id.iv_head),
                info.head,
                R.drawable.common_man
            )
            else -> ImageLoader.display(
                helper.itemView.findViewById(R.id.iv_head),
                info.head,
                R.drawable.common_woman
            )
        }
    }
}
