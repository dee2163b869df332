/*
 * Binds a list of IShowMsg items to a RecyclerView and tracks which rows are selected in a
 * SparseBooleanArray keyed by adapter index. The constructor installs a CommonAdapter whose
 * holders read that array when binding, to highlight and bold the selected rows. Their click
 * listener updates the array, notifies the adapter and reports to the optional listeners. Callers
 * load rows with setItems and read results with getFirstSelected or getAllItems. selectOnly and
 * setSelection change the selection and redraw.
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
 * 通用的item item动作逻辑位于 ItemPresenter 类中
 */
class CommonSelector<T : IShowMsg> @JvmOverloads constructor(private val recyclerView: RecyclerView,
                                                             presenter: OnAdapterClickListener<T>?,
                                                             click: Adapter3Click<Boolean, Boolean, T>? = null
) {
    // 默认单选
    private var multiple = false
    /**
     * In single mode, once this many entries are selected, a new selection clears the rest first.
     * At 1, picking a row replaces the previous one.
     */
    private var maxSelect = 1


    /**
     * Keys are adapter indexes. Deselected rows can remain as false entries, so counting must
     * check the values and not the size.
     */
    private var selected: SparseBooleanArray = SparseBooleanArray()

    init {
        val adapter = CommonAdapter()
        adapter.resId = R.layout.common_item_data_2_selector
        adapter.presenter = ItemPresenter(presenter, adapter, click)
        this.recyclerView.adapter = adapter
    }

    /**
     * Walks the adapter's list and keeps the items whose index is marked true, in list order.
     */
    private fun getSelectedItems(): List<T> {
        val items = ArrayList<T>()
        val list = (recyclerView.adapter as CommonAdapter).commonAdapterBeans

        for (i in list.indices) {
            if (selected.get(i)) {
                items.add(list[i].value as T)
            }
        }
        return items
    }

    fun getFirstSelected(): T? {
        val list = getSelectedItems()
        return if (list.isNotEmpty()) list[0] else null
    }

    /**
     * Keeps the passed array itself, so later changes the caller makes to it also change the
     * selection.
     */
    fun setSelection(sparse: SparseBooleanArray) {
        selected = sparse
        (recyclerView.adapter as CommonAdapter).notifyDataSetChanged()
    }

    fun selectOnly(position: Int) {
        selected.clear()
        if (position >= 0) {
            selected.put(position, true)
        }
        (recyclerView.adapter as CommonAdapter).notifyDataSetChanged()
    }

    fun setMultiple(multiple: Boolean) {
        this.multiple = multiple
    }

    fun getAllItems(): List<T> {
        val items = ArrayList<T>()
        val list = (recyclerView.adapter as CommonAdapter).commonAdapterBeans

        for (bean in list) {
            items.add(bean.value as T)
        }

        return items
    }

    /**
     * Resets the selection to just this position, or to nothing when the position is negative,
     * before swapping in the new rows.
     */
    fun setItems(list: List<T>, position: Int) {
        selected.clear()
        if (position >= 0) {
            selected.put(position, true)
        }
        val adapter = recyclerView.adapter as CommonAdapter
        adapter.commonAdapterBeans = GroupItem.buildListDefault(list)
        adapter.notifyDataSetChanged()
    }

    private fun countSelected(): Int {
        var result = 0

        for (i in 0 until selected.size()) {
            if (selected.valueAt(i)) {
                result++
            }
        }

        return result
    }

    fun isMultiple(): Boolean {
        return multiple
    }

    private inner class ItemPresenter(private val presenter: OnAdapterClickListener<T>?,
                                      private val adapter: CommonAdapter,
                                      private val click: Adapter3Click<Boolean, Boolean, T>?
    ) : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return ItemHolder()
        }

        private inner class ItemHolder : CommonAdapter.CommonAdapterHolder() {
            val clickListener: View.OnClickListener = ItemClickListener()

            override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                super.handle(list, item, position)
                // The selected look is derived from the shared array on every bind, so any change
                // to the array shows only after notifyDataSetChanged.
                view.findViewById<RelativeLayout>(R.id.rl_content).isSelected = selected.get(position)
                view.findViewById<TextView>(R.id.tv_condition).text = (item.value as IShowMsg).htjyMsg
                view.findViewById<TextView>(R.id.tv_condition).isEnabled = selected.get(position)
                view.findViewById<TextView>(R.id.tv_condition).paint.isFakeBoldText = view.findViewById<RelativeLayout>(R.id.rl_content).isSelected
            }

            override fun init(view: View) {
                super.init(view)
                view.setOnClickListener(clickListener)
            }

            private inner class ItemClickListener : View.OnClickListener {

                override fun onClick(v: View?) {
                    // In multiple mode, clicking a selected row is ignored, so it cannot be
                    // deselected this way.
                    if (isMultiple() && selected.get(position)) {
                        return
                    }

                    // A selected row is deselected by storing false, and presenter receives null
                    // to signal that no item is chosen.
                    if (selected.get(position)) {
                        selected.put(position, false)

                        if (presenter != null) {
                            presenter.onClick(null)
                        }
                    } else {
                        // With maxSelect 1 and row 0 selected, clicking row 3 clears row 0 and
                        // then marks row 3, and presenter receives row 3's item.
                        if (!isMultiple() && countSelected() >= maxSelect) {
                            selected.clear()
                        }

                        selected.put(position, true)

                        if (presenter != null) {
                            presenter.onClick(ItemHolder@ commonAdapterBean.value as T)
                        }
                    }

                    adapter.notifyDataSetChanged()

                    // Reads the state after the update, so the first flag is true when the row was
                    // just deselected and the second is true when it was just selected.
                    click?.onClick(!selected.get(position), selected.get(position),
                            ItemHolder@ commonAdapterBean?.value as T)
                }
            }
        }
    }
}
