/*
 * Binds each CancelAccount row of the account-cancellation list, copying its num, title and mini
 * strings into three text views of the item layout; the backing list is the mutable list given to
 * the constructor.
 */
package com.prinetra.kindergarten.component_teacher_personal.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.kindergarten.common_work.bean.CancelAccount
import com.prinetra.kindergarten.component_teacher_personal.R

class CancelAccountAdapter(list: MutableList<CancelAccount>) :
    BaseQuickAdapter<CancelAccount, BaseViewHolder>(R.layout.mine_layout_mine_item_cancel_account_item, list) {
    /**
     * Called per visible row, so each recycled view is fully overwritten and keeps no text from a
     * previous item.
     */
    override fun convert(helper: BaseViewHolder, item: CancelAccount) {
        helper.itemView.findViewById<TextView>(R.id.tv_position).text = item.num
        helper.itemView.findViewById<TextView>(R.id.tv_tip01).text = item.title
        helper.itemView.findViewById<TextView>(R.id.tv_tip02).text = item.mini
    }
}
