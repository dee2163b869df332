/*
 * Hosts one SimpleSelectorView for picking a type. newArguments stores a single argument array,
 * restoreState unpacks it into the selected item, the option list and the selected id and binds them,
 * and getTypeSelector returns the current selection, which may be null.
 */
package com.prinetra.kindergarten.common_work.fragment

import android.os.Bundle
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.prinetra.kindergarten.common_work.condition.presenter.ConditionTypePresenter
import com.prinetra.kindergarten.common_work.condition.view.ConditionTypeView
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.selector.SimpleSelectorView
import java.io.Serializable

class TypeSelectFragment : BasePresenterFragment<ConditionTypeView, ConditionTypePresenter>(), ConditionTypeView {
    private lateinit var conditionTypeSelector: SimpleSelectorView

    companion object BundleFactory {
        /**
         * os must hold, in order, an ISimpleTypeSelector, a List of ISimpleTypeSelector and an Int
         * id; any other shape throws ClassCastException or ArrayIndexOutOfBoundsException in
         * restoreState.
         */
        fun newArguments(os: Array<Any>): Bundle {
            return Bundle().apply {
                putSerializable(WorkConstants.SHOW_TYPE_DATA, os as Serializable)
            }
        }
    }

    override fun createPresenter(): ConditionTypePresenter {
        return ConditionTypePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_condition
    }

    override fun restoreState(bundle: Bundle?) {
        conditionTypeSelector = SimpleSelectorView(requireView().findViewById(R.id.vs_data))
        val array = arguments!!.getSerializable(WorkConstants.SHOW_TYPE_DATA) as Array<Any>
        val select = array[0] as ISimpleTypeSelector
        // The element type of the list is erased at runtime, so a wrong element type only surfaces
        // when the selector uses an element.
        val list = array[1] as List<ISimpleTypeSelector>
        val selectId = array[2] as Int
        conditionTypeSelector.bind(select, list, selectId)
    }

    override fun initData() {
    }

    override fun initView2() {
    }

    /**
     * Call only after restoreState; before that the lateinit selector throws
     * UninitializedPropertyAccessException.
     */
    fun getTypeSelector(): ISimpleTypeSelector? {
        return conditionTypeSelector.currentSelection
    }
}
