/*
 * Shows a time condition selector inside a presenter fragment. newArguments packs the week flag
 * and a DateRangeConfig, restoreState binds a TimeConditionView to the vs_data view and applies that
 * state, and getConditionTime reads the current state back. getConditionTime needs restoreState to
 * have run first, because the selector is lateinit.
 */
package com.prinetra.kindergarten.common_work.fragment

import android.os.Bundle
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.prinetra.kindergarten.common_work.condition.presenter.ConditionTimePresenter
import com.prinetra.kindergarten.common_work.condition.view.ConditionTimeView
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.view.selector.TimeConditionView

class TimeSelectFragment : BasePresenterFragment<ConditionTimeView, ConditionTimePresenter>(), ConditionTimeView {
    private lateinit var conditionTimeSelector: TimeConditionView

    companion object BundleFactory {
        /**
         * restoreState dereferences arguments with !! and casts the payload to a non-null
         * DateRangeConfig, so a fragment built without these arguments throws there.
         */
        fun newArguments(showWeek: Boolean, config: DateRangeConfig): Bundle {
            return Bundle().apply {
                putBoolean(WorkConstants.SHOW_WEEK, showWeek)
                putSerializable(WorkConstants.SHOW_TIME_DATA, config)
            }
        }
    }

    override fun createPresenter(): ConditionTimePresenter {
        return ConditionTimePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_condition
    }

    override fun restoreState(bundle: Bundle?) {
        conditionTimeSelector = TimeConditionView(requireView().findViewById(R.id.vs_data))
        val conditionTime = arguments!!.getSerializable(WorkConstants.SHOW_TIME_DATA) as DateRangeConfig
        // The week flag is set before applyState, so the state is applied with the week mode
        // already chosen.
        conditionTimeSelector.weekSelected = arguments!!.getBoolean(WorkConstants.SHOW_WEEK)
        conditionTimeSelector.applyState(conditionTime)
    }

    override fun initData() {
    }

    override fun initView2() {
    }

    fun getConditionTime(): DateRangeConfig {
        return conditionTimeSelector.state
    }
}
