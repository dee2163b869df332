/*
 * Shows one card per parent entry, titled by its row number, and lets the screen append a blank
 * entry and scroll toward it.
 */
package com.prinetra.gardener.component_teacher_student_manager.adapter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.gardener.component_teacher_student_manager.R
import com.prinetra.gardener.component_teacher_student_manager.bean.ParentInfo

class ParentInfoAdapter(list: MutableList<ParentInfo>) : BaseQuickAdapter<ParentInfo, BaseViewHolder>(R.layout.stu_manager_item_stuadd, list) {
    /**
     * Appends a blank ParentInfo, notifies the new last index, then scrolls down by the dimen_365
     * distance.
     */
    fun addEmptyItem(recyclerView: RecyclerView) {
        mData.add(ParentInfo())
        notifyItemInserted(mData.size - 1)
        recyclerView.scrollBy(0, mContext.getResources().getDimension(R.dimen.dimen_365).toInt())
    }

    protected override fun convert(helper: BaseViewHolder, item: ParentInfo) {
        val tv: TextView = helper.itemView.findViewById<TextView>(R.id.tv_parent_tag)
        // The title counts from one using the row's layout position, so the row at position 2
        // reads "家长信息3".
        tv.text = "家长信息" + (helper.layoutPosition + 1)
    }
}
