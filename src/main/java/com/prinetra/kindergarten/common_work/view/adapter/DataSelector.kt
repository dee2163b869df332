/*
 * Shows a list of IShowMsg items in a RecyclerView and tracks which positions the user has picked.
 * The constructor installs a CommonAdapter whose ItemFactory builds one SelectorHolder per row.
 * Each holder reads the shared selectedItems array to draw its row, and its click listener writes
 * back to that array. Callers load data with setItems, change the selection with selectPosition or
 * setSelection, and read it back with getFirstSelected or getAllItems. Each change to the
 * selection redraws the whole list through notifyDataSetChanged.
 */
package com.prinetra.kindergarten.common_work.view.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.interfaces.Adapter3Click
import com.prinetra.kindergarten.common_work.interfaces.IShowMsg
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

/**
 * The constructor sets up the adapter straight away, so the RecyclerView must not be given another
 * adapter afterwards, because every method here casts recyclerView.adapter to CommonAdapter. Both
 * callbacks are optional.
 */
class DataSelector<T : IShowMsg> @JvmOverloads constructor(
    private val recyclerView: RecyclerView,
    listener: OnAdapterClickListener<T>?,
    click: Adapter3Click<Boolean, Boolean, T>? = null
) {

    /**
     * This is the selection limit that is checked before a new item is marked. With the value 1,
     * picking a second item replaces the first.
     */
    private var maxSelection = 1
    /**
     * Keys are adapter positions. Deselecting stores false instead of removing the key, so entries
     * can hold false.
     */
    private var selectedItems: SparseBooleanArray = SparseBooleanArray()
    private var enabled = true

    init {
        val adapter = CommonAdapter()
        adapter.resId = R.layout.common_item_data_selector
        adapter.presenter = ItemFactory(adapter, listener, click)
        recyclerView.adapter = adapter
    }

    /**
     * Walks the adapter's beans by index, so any selected key at or beyond the list size is
     * ignored. Results come back in list order, not in the order they were tapped.
     */
    private fun getSelectedItems(): List<T> {
        val list = mutableListOf<T>()
        val commonAdapter: CommonAdapter = recyclerView.adapter as CommonAdapter
        val infoBeans = commonAdapter.commonAdapterBeans
        for (i in infoBeans.indices) {
            if (selectedItems.get(i)) {
                list.add(infoBeans[i].value as T)
            }
        }
        return list
    }

    /**
     * Counts only the entries whose value is true, because deselected positions stay in the array
     * as false.
     */
    private fun countSelected(): Int {
        var count = 0
        for (i in 0 until selectedItems.size()) {
            if (selectedItems.valueAt(i)) {
                count++
            }
        }
        return count
    }

    fun getAllItems(): List<T> {
        val list = mutableListOf<T>()
        val commonAdapter: CommonAdapter = recyclerView.adapter as CommonAdapter
        val infoBeans = commonAdapter.commonAdapterBeans
        for (i in infoBeans.indices) {
            list.add(infoBeans[i].value as T)
        }
        return list
    }

    fun getFirstSelected(): T? {
        val selectedList = getSelectedItems()
        return if (selectedList.isNotEmpty()) selectedList[0] else null
    }

    /**
     * Clears the old selection before swapping the list, so the positions picked earlier do not
     * mark rows in the new data. A negative index loads the list with nothing selected.
     */
    fun setItems(list: List<T>, index: Int) {
        selectedItems.clear()
        if (index >= 0) {
            selectedItems.put(index, true)
        }
        val commonAdapter: CommonAdapter = recyclerView.adapter as CommonAdapter
        commonAdapter.commonAdapterBeans = GroupItem.buildListDefault(list)
        commonAdapter.notifyDataSetChanged()
    }

    /**
     * Keeps a reference to the caller's array rather than a copy, so later taps change that same
     * array.
     */
    fun setSelection(selection: SparseBooleanArray) {
        selectedItems = selection
        val commonAdapter: CommonAdapter = recyclerView.adapter as CommonAdapter
        commonAdapter.notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        selectedItems.clear()
        if (position >= 0) {
            selectedItems.put(position, true)
        }
        val commonAdapter: CommonAdapter = recyclerView.adapter as CommonAdapter
        commonAdapter.notifyDataSetChanged()
    }

    inner class ItemFactory(
        adapter: CommonAdapter,
        listener: OnAdapterClickListener<T>?,
        click: Adapter3Click<Boolean, Boolean, T>?
    ) :
        CommonAdapter.PresenterFactory() {

        private val adapterRef = adapter
        private val listenerRef = listener
        private val clickRef = click

        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return SelectorHolder()
        }

        inner class SelectorHolder : CommonAdapter.CommonAdapterHolder() {
            val mClickListener: View.OnClickListener = ItemClickListener()

            override fun init(itemView: View) {
                super.init(itemView)
                itemView.setOnClickListener(mClickListener)
            }

            /**
             * A row looks selected only when the selector is enabled and its position is marked.
             * In that case rl_content is selected and tv_condition is enabled.
             */
            override fun handle(
                infoBeans: MutableList<GroupItem>,
                info: GroupItem,
                position: Int
            ) {
                super.handle(infoBeans, info, position)
                view.findViewById<RelativeLayout>(R.id.rl_content).isSelected =
                    enabled && selectedItems.get(position)

                view.findViewById<TextView>(R.id.tv_condition).text =
                    (info.value as IShowMsg).htjyMsg

                view.findViewById<TextView>(R.id.tv_condition).isEnabled =
                    enabled && selectedItems.get(position)
            }

            inner class ItemClickListener : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Toggle the item; selecting past the limit drops the earlier selection
                    if (enabled) {
                        if (selectedItems.get(position)) {
                            selectedItems.put(position, false)
                        } else {
                            // Example: with maxSelection 1 and row 0 selected, a tap on row 2
                            // finds a count of 1. That meets the limit, so the array is cleared
                            // and row 2 becomes the only selection.
                            if (countSelected() >= maxSelection) {
                                selectedItems.clear()
                            }
                            selectedItems.put(position, true)
                        }
                        adapterRef.notifyDataSetChanged()
                    }
                    // Both callbacks run even when enabled is false. In that case the selection
                    // has not changed.
                    if (listenerRef != null) {
                        listenerRef.onClick(commonAdapterBean?.value as T)
                    }
                    if (clickRef != null) {
                        // Both arguments are read after the toggle. Selecting row 2 passes (false,
                        // true, item), and deselecting it passes (true, false, item).
                        clickRef.onClick(
                            !selectedItems.get(position), selectedItems.get(position),
                            commonAdapterBean?.value as T
                        )
                    }
                }
            }
        }
    }

}
