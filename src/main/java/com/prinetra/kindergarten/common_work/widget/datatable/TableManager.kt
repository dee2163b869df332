/*
 * Holds the table data model and the cell binder used by StatisticsUtil. A TableListBean groups
 * TableBean cells into a row with a column count. Each TableBean carries a value plus its styling
 * and click handler, and SimplePresenterCreator makes adapter holders that draw one cell from a
 * bound TableBean.
 */
package com.prinetra.kindergarten.common_work.widget.datatable

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.kindergarten2.R

class TableManager {

    /**
     * spanCount defaults to the number of beans, so a three-bean row spans three columns; the
     * single-bean constructor makes a one-column row.
     */
    class TableListBean @JvmOverloads constructor(val tableBeans: List<TableBean>, val spanCount: Int = tableBeans.size) {
        constructor(tableBean: TableBean) : this(listOf(tableBean))
    }

    class TableBean(private val source: Any) {

        /**
         * Computed from source on every read, so a source whose toString changes shows its current
         * text at the next bind.
         */
        val content: String
            get() = source.toString()

        var bgColor = ColorUtils.getColor(R.color.color_f8faf9)
        var textColor = ColorUtils.getColor(R.color.color_333333)
        var isBold = false
        var isNumber = false
        /**
         * Null leaves a click on the cell with no effect.
         */
        var click: View.OnClickListener? = null
        /**
         * When false, handle hides all four border lines of the cell.
         */
        var keepSide = true

    }

    class SimplePresenterCreator : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return object : CommonAdapter.CommonAdapterHolder() {
                override fun init(view: View) {
                    super.init(view)
                    // Attached once per holder, but it reads the bean bound at click time, so a
                    // recycled view dispatches to its current cell's handler.
                    val click = View.OnClickListener { view ->
                        val bean = commonAdapterBean.value as TableBean
                        bean.click?.onClick(view)
                    }
                    view.setOnClickListener(click)
                }

                override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                    super.handle(list, item, position)
                    val bean = item.value as TableBean
                    view.findViewById<TextView>(R.id.tv_title).apply {
                        paint.isFakeBoldText = bean.isBold
                        text = bean.content
                    }
                    view.setBackgroundColor(bean.bgColor)
                    view.findViewById<TextView>(R.id.tv_title).setTextColor(bean.textColor)
                    // Both branches set every line, since a recycled view may still carry the
                    // visibility of the cell it showed before.
                    if (!bean.keepSide) {
                        view.findViewById<View>(R.id.line_left).visibility = View.GONE
                        view.findViewById<View>(R.id.line_top).visibility = View.GONE
                        view.findViewById<View>(R.id.line_right).visibility = View.GONE
                        view.findViewById<View>(R.id.line_bottom).visibility = View.GONE
                    } else {
                        view.findViewById<View>(R.id.line_left).visibility = View.VISIBLE
                        view.findViewById<View>(R.id.line_top).visibility = View.VISIBLE
                        view.findViewById<View>(R.id.line_right).visibility = View.VISIBLE
                        view.findViewById<View>(R.id.line_bottom).visibility = View.VISIBLE
                    }

                }
            }
        }

    }
}
