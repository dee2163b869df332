/*
 * Shows pie-chart legend tabs, each label next to a colour swatch taken from colorList at the same
 * index.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.kindergarten.component_check_teacher.R

class PieChartTabAdapter(data: MutableList<String>, var colorList: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.check_item_pie_chart_tab, data) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.itemView.findViewById<TextView>(R.id.tv_tab).text = item
        // Rows past the end of colorList keep the layout's own swatch, and Color.parseColor throws
        // on text it cannot parse.
        if (colorList != null && helper.layoutPosition < colorList.size) {
            helper.itemView.findViewById<TextView>(R.id.tv_tab_color).setBackgroundColor(Color.parseColor(colorList[helper.layoutPosition]))
        }
    }

    fun setTabData(labels: MutableList<String>, colorStrings: MutableList<String>) {
        // Labels and colours are refilled together so they stay matched by index.
        mData.clear()
        mData.addAll(labels)
        this.colorList.clear()
        this.colorList.addAll(colorStrings)
        notifyDataSetChanged()
    }
}
