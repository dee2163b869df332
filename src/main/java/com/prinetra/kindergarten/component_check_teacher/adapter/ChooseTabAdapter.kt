/*
 * Shows a horizontal single-choice strip of tabs. updateData wraps the items in GroupItems, and
 * selectPos holds the chosen index, where -1 means none. selectPos changes through a tap or
 * through updateSelect, and each change triggers a full redraw so that handle gives the selected
 * position one background and all others another. Only a tap on a new position also passes the
 * item's value and position to adapterClick. install prepares a RecyclerView with a horizontal
 * LinearLayoutManager, an item decoration and a fresh adapter.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.kindergarten.component_check_teacher.R
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnItemClickListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable

class ChooseTabAdapter<T> : CommonAdapter() {

    /**
     * updateData does not reset this value, so an old index carries over to the new list.
     */
    private var selectPos = -1

    var adapterClick: OnItemClickListener<T>? = null

    init {
        resId = R.layout.check_item_choosetab
        presenter = object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {

                    override fun init(view: View) {
                        super.init(view)
                        view.setOnClickListener {
                            // Tapping the tab that is already selected does nothing: it does not
                            // deselect and does not repeat the callback.
                            if (selectPos != position) {
                                selectPos = position
                                notifyDataSetChanged()
                                // The cast is unchecked, so the stored values must really be of
                                // type T.
                                adapterClick?.onItemClick(commonAdapterBean.value as T, position)
                            }
                        }
                    }

                    /**
                     * Runs on every bind, so the background always follows the current selectPos.
                     */
                    override fun handle(list: MutableList<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        if (selectPos == position) {
                            view.findViewById<View>(R.id.view_bg).setBackgroundResource(R.drawable.shape_rectangle_solid_theme_corner_complete)
                        } else {
                            view.findViewById<View>(R.id.view_bg).setBackgroundResource(R.drawable.shape_rectangle_solid_dddddd_corner_complete)
                        }
                    }
                }
            }
        }
    }

    fun updateData(datas: List<T>) {
        commonAdapterBeans = GroupItem.buildListDefault(datas as List<Any>)
        notifyDataSetChanged()
    }


    /**
     * Changes the selection without calling adapterClick, and redraws only when the index differs.
     */
    fun updateSelect(selectPos: Int) {
        if (selectPos != this.selectPos) {
            this.selectPos = selectPos
            notifyDataSetChanged()
        }
    }

    /**
     * Returns a new list holding the item values in display order.
     */
    fun getAllBeans(): List<T> {
        return arrayListOf<T>().apply {
            for (i in commonAdapterBeans.indices) {
                add(commonAdapterBeans[i].value as T)
            }
        }
    }

    /**
     * Returns the value at selectPos only when it lies within 0 until size. For example, selectPos
     * -1, or 5 with three items, gives null.
     */
    fun getSelectBean(): T? {
        for (i in commonAdapterBeans.indices) {
            if (selectPos == i) {
                return commonAdapterBeans[i].value as T
            }
        }
        return null
    }


    companion object {
        /**
         * This replaces any existing layout manager and adapter. addItemDecoration appends, so
         * calling install twice on the same RecyclerView stacks two decorations.
         */
        fun <T> install(rv: RecyclerView) {
            rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
            rv.addItemDecoration(SpaceItemDecoration(DensityUtil.DensityUtils.dip2px(rv.context, 10f), 0, DensityUtil.DensityUtils.dip2px(rv.context, 10f), 0, DividerDrawable(0)))
            rv.adapter = ChooseTabAdapter<T>()
        }
    }


}
