/*
 * Shows one page of a two-dimensional string array in a grid. setData picks the outer array by
 * page, and getView shows the string at the cell's position within that page. The number of cells
 * comes from the constructor count, not from the data. Item views are reused through a ViewHolder
 * stored in each view's tag.
 */
package com.prinetra.kindergarten.common_work.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.prinetra.kindergarten2.R

class EmojiGridAdapter(private val context: Context, private val count: Int) :
    BaseAdapter() {
    private var page = 0

    private var data: Array<Array<String>>? = null
    fun setData(data: Array<Array<String>>, page: Int) {
        this.data = data
        this.page = page
    }

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val vh: ViewHolder
        val view: View
        if (null == convertView) {
            view = LayoutInflater.from(context).inflate(
                R.layout.emoji_item,
                null
            )!!
            vh = ViewHolder(view)
            view.tag = vh
        } else {
            view = convertView
            vh = convertView.tag as ViewHolder
        }
        val textview: TextView = vh.textView
        // setData must run before any cell is drawn, and each page must hold at least count
        // strings. With count 21 and page 2, the cells read data[2][0] through data[2][20].
        textview.text = data!![page][position]
        return view
    }

    private class ViewHolder internal constructor(v: View) {
        val textView: TextView

        init {
            textView = v.findViewById<View>(R.id.tv_emoji) as TextView
        }
    }
}
