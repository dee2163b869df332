/*
 * Lists ClassBean items, each row showing only its class_name. convert takes a non-null ClassBean,
 * so the list must hold no nulls.
 */
package com.prinetra.gardener.component_remark_teacher.adapter

import android.widget.TextView
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.component_remark_teacher.R
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class ClassSelectAdapter(list: List<ClassBean>) :
    BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.remark_item_select_stu, list) {
    override fun convert(helper: BaseViewHolder, classBean: ClassBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_className).setText(classBean.class_name)
    }
}
