/*
 * Binds teacher records into list rows and shows the edit and delete buttons only when a record's
 * isEdit flag is set. Clicks on those buttons and the row count go out through the optional
 * listener. The bulk methods give every record the same edit flag before a full refresh, so all
 * rows share one mode. removeItem drops a single row and redraws the rows after it.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.ccustomview.HtCommentTextView
import com.prinetra.gardener.component_teacher_teacher_manager.R
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaInfo

class TeacherInfoAdapter(list: MutableList<TeaInfo>) : BaseQuickAdapter<TeaInfo, BaseViewHolder>(R.layout.tea_manager_item_teainfo,list) {

    var listener: TeacherActionListener? = null

    interface TeacherActionListener {
        fun onEditClick( position:Int,  item:TeaInfo)
        fun onDeleteClick( position:Int,  item:TeaInfo)
        fun onCountChanged(count:Int)
    }

    fun setAllEditable(editable: Boolean) {
        for (teacher in mData) {
            teacher.isEdit = editable
        }
        notifyDataSetChanged()
    }

    /**
     * The edit flag is applied to every row, old and new, so the whole list ends up in one mode. A
     * full refresh follows because any visible row may have changed.
     */
    fun addTeachers(newTeachers: List<TeaInfo>, isEdit: Boolean) {
        mData.addAll(newTeachers)
        for (teacher in mData) {
            teacher.isEdit = isEdit
        }
        notifyDataSetChanged()
    }

    /**
     * The click handlers read layoutPosition when tapped, not when bound, so after removeItem
     * shifts rows the listener still gets the row's current index.
     */
    override fun convert(helper: BaseViewHolder, item: TeaInfo) {

        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.teacher_name
        helper.itemView.findViewById<HtCommentTextView>(R.id.ht_rjbj).setHz_content(item.bind_class)
        helper.itemView.findViewById<HtCommentTextView>(R.id.ht_rjkm).setHz_content(item.subject_name)
        helper.itemView.findViewById<HtCommentTextView>(R.id.ht_sjh).setHz_content(item.plate_account)
        ImageLoader.loadImage(helper.itemView.findViewById<ImageView>(R.id.iv_head),item.portrait,R.drawable.common_man)
       if (item.isEdit==true){//编辑状态才显示修改删除按钮
            helper.itemView.findViewById<TextView>(R.id.tv_xgxx).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            LogUtils.d("==删除老师信息=="+helper.layoutPosition)
            listener?.onDeleteClick(helper.layoutPosition,item)
        }
            helper.itemView.findViewById<TextView>(R.id.tv_xgxx).setOnClickListener {
                LogUtils.d("==修改老师信息=="+helper.layoutPosition)
                listener?.onEditClick(helper.layoutPosition,item)
            }

        }else{
            // The hidden buttons may still hold click handlers from an earlier bind, but a GONE
            // view receives no taps.
            helper.itemView.findViewById<TextView>(R.id.tv_xgxx).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        }


    }

    /**
     * RecyclerView may call this many times per layout pass, so onCountChanged can fire again and
     * again with the same count.
     */
    override fun getItemCount(): Int {
        LogUtils.d("共"+super.getItemCount()+"位教师")
        listener?.onCountChanged(super.getItemCount())
        return super.getItemCount();
    }


    // 移除单个老师（只从 mData 移除）
    public fun removeItem(position: Int) {
        // An index outside mData throws here, before any notification is sent.
        mData.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, mData.size)
    }

    // 一次性替换整个列表
    fun replaceTeachers(newTeachers: List<TeaInfo>, isEdit: Boolean) {
        // The flags are set on the incoming objects themselves, so the caller's list sees the same
        // isEdit values.
        for (teacher in newTeachers) {
            teacher.isEdit = isEdit
        }
        setNewData(newTeachers)
    }

}
