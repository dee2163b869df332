/*
 * Stacks several type selectors on one screen. newArguments stores a list of argument arrays, and
 * restoreState inflates one condition row per array into layout_type_list, shows or hides that row's
 * title, and binds a SimpleSelectorView to it. getTypeSelectors returns the current selections in
 * the same order as the input list.
 */
package com.prinetra.kindergarten.common_work.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.prinetra.kindergarten.common_work.condition.presenter.ConditionTypesPresenter
import com.prinetra.kindergarten.common_work.condition.view.ConditionTypesView
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.selector.SimpleSelectorView

class TypeListFragment : BasePresenterFragment<ConditionTypesView, ConditionTypesPresenter>(), ConditionTypesView {
    /**
     * Filled in restoreState in argument order, so each index matches a row added to
     * layout_type_list.
     */
    private val typeSelectors = ArrayList<SimpleSelectorView>()

    companion object BundleFactory {
        fun newArguments(list: ArrayList<Array<Any>>): Bundle {
            return Bundle().apply {
                putSerializable(WorkConstants.SHOW_TYPE_DATA, list)
            }
        }
    }

    override fun createPresenter(): ConditionTypesPresenter {
        return ConditionTypesPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_condition_types
    }

    override fun restoreState(bundle: Bundle?) {
        val list = arguments!!.getSerializable(WorkConstants.SHOW_TYPE_DATA) as ArrayList<Array<Any>>
        list.forEach { os ->
            LayoutInflater.from(context).inflate(R.layout.common_fragment_condition, null).also { view ->
                requireView().findViewById<LinearLayout>(R.id.layout_type_list).addView(view)

                var finalOs = os
                // 多于三项时第一项是标题
                if (finalOs.size > 3) {
                    val title = finalOs[0] as String
                    view.findViewById<TextView>(R.id.tv_title_type).apply {
                        visibility = View.VISIBLE
                        // An empty title still leaves the title view visible, showing the layout's
                        // own text.
                        if (!TextUtils.isEmpty(title)) {
                            view.findViewById<TextView>(R.id.tv_title_type).text = title
                        }
                    }
                    // Dropping index 0 lets the titled and untitled cases share the same 0 to 2
                    // reads below.
                    finalOs = finalOs.copyOfRange(1, finalOs.size)
                } else {
                    view.findViewById<TextView>(R.id.tv_title_type).apply {
                        visibility = View.GONE
                    }
                }

                // vs_data is looked up in this row's inflated view, not in the fragment root, so
                // each row gets its own selector.
                val typeSelector = SimpleSelectorView(view.findViewById(R.id.vs_data))
                val select = finalOs[0] as ISimpleTypeSelector
                val list = finalOs[1] as List<ISimpleTypeSelector>
                val selectId = finalOs[2] as Int
                typeSelector.bind(select, list, selectId)
                typeSelectors.add(typeSelector)
            }
        }
    }

    override fun initData() {
    }

    override fun initView2() {
    }

    /**
     * An entry is null where its row has no current selection.
     */
    fun getTypeSelectors(): List<ISimpleTypeSelector?> {
        return typeSelectors.map { it.currentSelection }
    }
}
