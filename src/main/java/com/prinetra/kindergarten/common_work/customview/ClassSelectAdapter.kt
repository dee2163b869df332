/*
 * Binds DataType rows for ClassSelectedPop: each row shows the item's extra text, plus a check
 * mark when its key matches selected, and a tap goes to listener. updateData swaps in the
 * selection and then the list.
 */
package com.prinetra.kindergarten.common_work.customview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.kindergarten2.R

class ClassSelectAdapter(
    list: List<DataSelectView.DataType>?,
    var selected: DataSelectView.DataType?
) : BaseQuickAdapter<DataSelectView.DataType, BaseViewHolder>(R.layout.common_item_data_select,
    list
) {

    var listener: ItemClickListener? = null

    /**
     * The check mark is hidden first because holders are reused; without that, a recycled row
     * would keep the mark of the item it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: DataSelectView.DataType) {
        val view: TextView = helper.getView(R.id.txt_class)
        val imageView: ImageView = helper.getView(R.id.img_class)
        imageView.visibility = View.INVISIBLE

        view.text = item.extra
        view.setTextColor(ColorUtils.getColor(R.color.color_42424D))
        selected?.let { select ->
            if (select.key == item.key) {
                imageView.visibility = View.VISIBLE
            }
        }
        helper.itemView.setOnClickListener { listener?.onItemClick(item) }

    }

    interface ItemClickListener {
        fun onItemClick(type: DataSelectView.DataType)
    }


    /**
     * selected is set before setNewData so the redrawn rows see it.
     */
    fun updateData(list: List<DataSelectView.DataType>, selected: DataSelectView.DataType?) {
        this.selected = selected
        this.setNewData(list)
    }
}
