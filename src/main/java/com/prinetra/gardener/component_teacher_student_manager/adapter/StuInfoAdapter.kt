/*
 * Binds student records into detail cards showing identity, body measures, class, parent contact
 * and service status, and switches every card between a view mode and an edit mode with modify and
 * delete buttons. The edit flag lives on each StuInfo, so the bulk setters mark the items and then
 * rebind, and convert reads the flag row by row. Edit and delete taps, plus every item-count
 * query, go to an optional OnStudentActionListener set by the owning screen.
 */
package com.prinetra.gardener.component_teacher_student_manager.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.account.security.AccountSecurity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.ccustomview.HtCommentTextView
import com.prinetra.gardener.component_teacher_student_manager.R
import com.prinetra.gardener.component_teacher_student_manager.bean.StuInfo
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class StuInfoAdapter(list: MutableList<StuInfo>) : BaseQuickAdapter<StuInfo, BaseViewHolder>(R.layout.stu_manager_item_stuinfo, list) {
    /**
     * Optional; while null, button taps and count reports are silently dropped.
     */
    var listener: OnStudentActionListener? = null
    /**
     * Writes the flag onto every loaded item and rebinds all rows, because convert shows or hides
     * the buttons from each item's own flag.
     */
    fun setEditMode(isEditMode: Boolean) {
        for (info in mData) {
            info.isEdit = isEditMode
        }
        notifyDataSetChanged()
    }

    /**
     * Appends the new items, then applies the flag to the whole list, older rows included, so
     * every row ends in the same mode; all rows are rebound, not just the inserted range.
     */
    fun addDataWithEditMode(list: MutableList<StuInfo>, isEditMode: Boolean) {
        mData.addAll(list)
        for (info in mData) {
            info.isEdit = isEditMode
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: StuInfo) {
        // Applies the module settings of the student manager to the listed views
        AccountSecurity.bindCopyableViews(
            ActivityUtils.getActivityByContext(helper.itemView.context) as RxAppCompatActivity,
            ModuleSetBean.ModuleSetType.ManagerStudent,
            helper.itemView.findViewById<HtCommentTextView>(R.id.ht_xh),
            helper.itemView.findViewById<TextView>(R.id.tv_name),
            helper.itemView.findViewById<HtCommentTextView>(R.id.ht_xb),
            helper.itemView.findViewById<HtCommentTextView>(R.id.ht_sg),
            helper.itemView.findViewById<HtCommentTextView>(R.id.ht_tz),
            helper.itemView.findViewById<HtCommentTextView>(R.id.ht_szbj),
            helper.itemView.findViewById<HtCommentTextView>(R.id.ht_csrq),
            helper.itemView.findViewById<HtCommentTextView>(R.id.ht_jzxm),
            helper.itemView.findViewById<HtCommentTextView>(R.id.ht_cw),
            helper.itemView.findViewById<HtCommentTextView>(R.id.ht_sjh)
        )
        (helper.itemView.findViewById<TextView>(R.id.tv_name)).setText(item.stu_name)
        (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_xh)).setHz_content(item.stu_number)
        (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_xslx)).setHz_content(item.stu_type_name)
        // Only "1" gives the male text and male default avatar; any other value, null included,
        // falls to the female text and avatar.
        when (item.stu_sex) {
            "1" -> {
                (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_xb)).setHz_content("男")
                ImageLoader.loadImage(helper.itemView.findViewById<ImageView>(R.id.iv_head), item.stu_head, R.drawable.common_man)
            }

            else -> {
                (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_xb)).setHz_content("女")
                ImageLoader.loadImage(helper.itemView.findViewById<ImageView>(R.id.iv_head), item.stu_head, R.drawable.common_woman)
            }
        }
        (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_sg)).setHz_content(item.height + "cm")
        (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_tz)).setHz_content(item.weight + "kg")
        (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_szbj)).setHz_content(item.class_name)
        (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_csrq)).setHz_content(item.birthday)
        (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_jzxm)).setHz_content(item.parent_name)
        (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_cw)).setHz_content(item.parent_title)
        (helper.itemView.findViewById<HtCommentTextView>(R.id.ht_sjh)).setHz_content(item.parent_phone)
        val tv: TextView = helper.itemView.findViewById<TextView>(R.id.tv_ktfw)
        // Cleared first because views are recycled, so a status other than "1" or "0" leaves the
        // row unselected.
        tv.setSelected(false)
        tv.setText("")
        when (item.kt_status) {
            "1" -> {
                (helper.itemView.findViewById<TextView>(R.id.tv_ktfw)).setText("已开通服务")
                (helper.itemView.findViewById<TextView>(R.id.tv_ktfw)).setSelected(true)
            }

            "0" -> {
                (helper.itemView.findViewById<TextView>(R.id.tv_ktfw)).setText("未开通服务")
                (helper.itemView.findViewById<TextView>(R.id.tv_ktfw)).setSelected(false)
            }
        }

        // The buttons appear only in edit mode, and their click listeners are attached on each
        // bind so they capture the current item; in view mode the buttons are GONE and cannot be
        // tapped.
        if (item.isEdit) {
            (helper.itemView.findViewById<TextView>(R.id.tv_xgxx)).setVisibility(View.VISIBLE)
            (helper.itemView.findViewById<TextView>(R.id.tv_delete)).setVisibility(View.VISIBLE)
            (helper.itemView.findViewById<TextView>(R.id.tv_delete)).setOnClickListener(View.OnClickListener {
                LogUtils.d("==删除用户信息==" + helper.getLayoutPosition())
                if (listener != null) {
                    // The position is read when the tap happens, not when the card was bound, so
                    // it accounts for rows removed since then.
                    listener!!.onDeleteClick(helper.getLayoutPosition(), item)
                }
            })
            (helper.itemView.findViewById<TextView>(R.id.tv_xgxx)).setOnClickListener(View.OnClickListener {
                LogUtils.d("==修改用户信息==" + helper.getLayoutPosition())
                if (listener != null) {
                    listener!!.onEditClick(helper.getLayoutPosition(), item)
                }
            })
        } else {
            (helper.itemView.findViewById<TextView>(R.id.tv_xgxx)).setVisibility(View.GONE)
            (helper.itemView.findViewById<TextView>(R.id.tv_delete)).setVisibility(View.GONE)
        }
    }

    /**
     * Expects a valid index into the current data, since removeAt throws otherwise; after the
     * removal notice, rows from that index onward are rebound.
     */
    fun removeItem(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, mData.size)
    }

    // Reports the current count to the listener on every query
    override fun getItemCount(): Int {
        // RecyclerView calls this often, so the listener gets the same count many times and must
        // tolerate repeats.
        if (listener != null) {
            listener!!.onItemCountChanged(super.getItemCount())
        }
        return super.getItemCount()
    }

    /**
     * Unlike addDataWithEditMode, this flags only the incoming list, then hands it to setNewData,
     * which replaces the old list.
     */
    fun setNewDataWithEditMode(list: MutableList<StuInfo>, isEditMode: Boolean) {
        for (info in list) {
            info.isEdit = isEditMode
        }
        setNewData(list)
    }

    /**
     * Implemented by the hosting screen; the edit and delete callbacks receive the tapped row's
     * layout position along with its StuInfo.
     */
    interface OnStudentActionListener {
        fun onEditClick(position: Int, info: StuInfo)
        fun onDeleteClick(position: Int, info: StuInfo)
        fun onItemCountChanged(size: Int)
    }
}
