/*
 * Shows the students plus a type-2 "全部" row whose tap selects or clears every student not yet
 * evaluated (has == "1"). Selection lives in each RemarkStu's isSeleted flag. A tap on either kind
 * of row changes the flags, recomputes the all-row state, reports the selected type-0 students to
 * the SelectionListener and rebinds every row with notifyDataSetChanged. getSelectedStudents reads
 * the same flags.
 */
package com.prinetra.gardener.component_remark_teacher.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class RemarkStuAdapter (list: List<RemarkStu>, isSelectable: Boolean) :
    BaseQuickAdapter<RemarkStu, BaseViewHolder>(
        R.layout.remark_item_stu,
        list
    ) {
    /**
     * Only decides whether iv_select is shown or hidden. When it is false, the marker keeps its
     * layout visibility, but taps still change the selection.
     */
    private var selectable = true
    private var listener: SelectionListener? = null

    interface SelectionListener {
        fun onSelectionChanged(selectedStudents: List<RemarkStu>)
    }

    init {
        this.selectable = isSelectable
    }

    fun getSelectionListener(): SelectionListener? {
        return listener
    }

    fun setSelectionListener(listener: SelectionListener?) {
        this.listener = listener
    }

    // 按选中状态显示或隐藏选中标记
    private fun setSelectIconVisible(helper: BaseViewHolder, isSelected: Boolean) {
        if (selectable) {
            val ivAvatar = helper.itemView.findViewById<ImageView>(R.id.iv_select)
            if (isSelected) {
                ivAvatar.visibility = View.VISIBLE
            } else {
                ivAvatar.visibility = View.GONE
            }
        }
    }

    private fun setHeadSelectedIcon(helper: BaseViewHolder, bSelected: Boolean) {
        val ivAvatar = helper.itemView.findViewById<ImageView>(R.id.iv_head)
        if (bSelected) {
            ivAvatar.setImageResource(R.drawable.remark_selected_all)
        } else {
            ivAvatar.setImageResource(R.drawable.remark_unselected_all)
        }
    }

    // 检查是否所有学生都被选中并更新头像选中状态
    private fun updateAllCheckState(helper: BaseViewHolder) {
        // Collects the students that could still be selected: type 0, not evaluated and not yet
        // selected.
        val allStudents = mData.filter { it.type == 0 && !it.isSeleted && it.has != "1" }

        val allSelected = allStudents.isNotEmpty()
        // mData[0] is taken to be the type-2 row. Example: with three students, one evaluated and
        // two now selected, the filter is empty, so allSelected is false and the all row becomes
        // selected; one unselected student left would clear it instead.
        mData[0].isSeleted = !allSelected
        notifySelectionChanged()
    }

    private fun selectAllStudents(bSelFlag: Boolean) {
        // Every item whose has is not "1" gets bSelFlag, including the all row, while evaluated
        // students keep their current flag.
        mData.forEachIndexed { index, student ->
            if (student.has != "1") {
                student.isSeleted = bSelFlag
            }
        }
        notifySelectionChanged()
    }

    /**
     * Reports only selected type-0 rows, then rebinds all rows so the markers and the all-row icon
     * match the new flags.
     */
    private fun notifySelectionChanged() {
        listener?.let { callback ->
            val selected = mData.filter { it.type == 0 && it.isSeleted }
            callback.onSelectionChanged(selected)
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, student: RemarkStu) {
        when (student.type) {
            0 -> {
                val ivAvatar = helper.itemView.findViewById<ImageView>(R.id.iv_head)
                // 加载头像，按性别选择默认图
                if (student.stu_sex == "1") {
                    ImageLoader.loadImage(ivAvatar, student.stu_head, R.drawable.common_man)

                } else {
                    ImageLoader.loadImage(ivAvatar, student.stu_head, R.drawable.common_woman)

                }
                val tvHas = helper.itemView.findViewById<TextView>(R.id.tv_has)
                // 显示已评标记（如果已评）
                if (student.has == "1") {
                    tvHas.visibility = View.VISIBLE
                } else {
                    tvHas.visibility = View.GONE
                }
                val tvName = helper.itemView.findViewById<TextView>(R.id.tv_stu_name)
                // 名字
                tvName.text = student.stu_name
                setSelectIconVisible(helper, student.isSeleted)

                // 点击事件
                helper.itemView.setOnClickListener{
                    // 如果学生已评，则不允许点击
                    if (student.has == "1") return@setOnClickListener
                    // Toggles the flag on the bound object. The click listener is set anew on each
                    // bind, so a recycled view acts on the student it now shows.
                    student.isSeleted = !student.isSeleted
                    // 更新选择状态
                    setSelectIconVisible(helper, student.isSeleted)
                    // 检查是否所有学生都被选中
                    updateAllCheckState(helper)


                }
            }

            2 -> { // 全部选项
                helper.itemView.findViewById<ImageView>(R.id.iv_select).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tv_has).visibility = View.GONE

                setHeadSelectedIcon(helper, student.isSeleted)
                helper.itemView.findViewById<TextView>(R.id.tv_stu_name).text = "全部"
                helper.itemView.setOnClickListener{
                    // The all row's flag is flipped first, and selectAllStudents then copies that
                    // new value to every student who is not evaluated.
                    student.isSeleted = !student.isSeleted
                    setHeadSelectedIcon(helper, student.isSeleted)
                    selectAllStudents(student.isSeleted)
                }
            }
            else -> {}
        }
    }

    /**
     * Returns a new list on each call, so the caller can change it without touching the adapter's
     * data.
     */
    fun getSelectedStudents(): ArrayList<RemarkStu> {
        return ArrayList(mData.filter { it.type == 0 && it.isSeleted })
    }
}
