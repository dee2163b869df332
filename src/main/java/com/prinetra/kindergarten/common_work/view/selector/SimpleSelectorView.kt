/*
 * Inflates a ViewStub into a grid of single-value choices and keeps the adapter's highlighted
 * entry in step with a chosen item. The constructor sets up the layout, spacing and adapter once.
 * bind must then supply the items, the starting choice and the column count, and it finds the
 * starting choice's position by comparing value strings. The current choice is read back from the
 * adapter, not from the stored item.
 */
package com.prinetra.kindergarten.common_work.view.selector

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.adapter.DataSelector
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

class SimpleSelectorView(private val viewStub: ViewStub) {

    /**
     * The ViewStub's context must be an AppCompatActivity, or construction fails with a
     * ClassCastException.
     */
    val activity = viewStub.context as AppCompatActivity

    private val adapter: DataSelector<ISimpleTypeSelector>
    var recyclerView: RecyclerView
    private var selectedItem: ISimpleTypeSelector? = null
    private var items: List<ISimpleTypeSelector>? = null

    init {
        viewStub.layoutResource = R.layout.condition_simple_selector
        val view: View = viewStub.inflate()
        recyclerView = view.findViewById(R.id.rv_data)

        recyclerView.layoutManager = GridLayoutManager(activity, 3)

        val dim = activity.resources.getDimensionPixelSize(R.dimen.dimen_15)
        val layoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the left and right margins change, both to the dimen_15 size; the top and bottom
        // margins keep their inflated values.
        layoutParams.setMargins(dim, layoutParams.topMargin, dim, layoutParams.bottomMargin)
        recyclerView.layoutParams = layoutParams

        recyclerView.addItemDecoration(SpaceItemDecoration(
                dim,
                dim,
                dim,
                dim,
                DividerDrawable(0)
        ))

        adapter = DataSelector(recyclerView, object : OnAdapterClickListener<ISimpleTypeSelector> {
            override fun onClick(selector: ISimpleTypeSelector?) {
                // A click only records the selector, because updateSelection returns at once when
                // fromList is false, so the adapter keeps the highlight it set itself.
                selectedItem = selector
                updateSelection(false)
            }

        })

    }

    val currentSelection: ISimpleTypeSelector?
        get() = adapter.getFirstSelected()

    fun bind(current: ISimpleTypeSelector, items: List<ISimpleTypeSelector>, spanCount: Int) {
        selectedItem = current
        this.items = items
        // The layout manager is rebuilt on every bind so spanCount can differ from the
        // constructor's three columns.
        recyclerView.layoutManager = GridLayoutManager(activity, spanCount)
        adapter.setItems(items, -1)
        updateSelection(true)
    }

    // Selects the list entry whose value matches the current selection, or clears the selection.
    private fun updateSelection(fromList: Boolean) {
        if (!fromList) {
            return
        }
        if (selectedItem != null) {
            items?.run {
                for (i in indices) {
                    val one = get(i)
                    val code = selectedItem?.value
                    // TextUtils.equals treats two nulls as equal. Example: a current value "2"
                    // against item values "1", "2", "3" selects position 1; with no match the loop
                    // ends and -1 clears the selection.
                    if (TextUtils.equals(code, one.value)) {
                        adapter.selectPosition(i)
                        return
                    }
                }
            }
        }
        adapter.selectPosition(-1)
    }

}
