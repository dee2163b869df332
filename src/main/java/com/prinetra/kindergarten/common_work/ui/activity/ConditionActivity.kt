/*
 * Builds a filter screen that shows only the condition sections the caller requests and returns
 * the chosen values on confirm. Each SHOW_* boolean extra decides whether that section's ViewStub
 * is turned into a selector or its container is hidden. A hidden section leaves its selector null.
 * The toolbar's confirm action passes the time state, the type selection and the student selection
 * under the CONDITION_* keys, with the CC_ALL_ID extra, to CC.sendCCResult, and then closes the
 * screen.
 */
package com.prinetra.kindergarten.common_work.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.mvp.presenter.ConditionPresenter
import com.prinetra.kindergarten.common_work.mvp.view.ConditionView
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.view.selector.SimpleSelectorView
import com.prinetra.kindergarten.common_work.view.selector.TimeConditionView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import kotlinx.android.synthetic.main.activity_condition.*

class ConditionActivity : BaseMvpActivity<ConditionView, ConditionPresenter>(),
    ConditionView {
    // Stays null unless its section was requested, which makes the matching value in the confirm
    // result null as well.
    var conditionTimeSelector: TimeConditionView? = null
    var conditionTypeSelector: SimpleSelectorView? = null
    var conditionStudentSelector: SimpleSelectorView? = null
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_condition
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (intent.getBooleanExtra(WorkConstants.SHOW_TIME, false)) {
            val vs = findViewById<ViewStub>(R.id.vs_data_time)
            conditionTimeSelector = TimeConditionView(vs)
            // Precondition: when SHOW_TIME is true, SHOW_TIME_DATA must hold a DateRangeConfig; if
            // it is missing, the cast to the non-null type throws.
            val conditionTime = intent.getSerializableExtra(WorkConstants.SHOW_TIME_DATA) as DateRangeConfig
            conditionTimeSelector?.weekSelected =
                intent.getBooleanExtra(WorkConstants.SHOW_WEEK, false)

            conditionTimeSelector?.applyState(conditionTime)
        } else {
            layout_data_time.visibility = View.GONE
        }
        if (intent.getBooleanExtra(WorkConstants.SHOW_TYPE, false)) {
            val vs = findViewById<ViewStub>(R.id.vs_data_type)
            conditionTypeSelector = SimpleSelectorView(vs)
            // [selected type, all types, position]
            val result = intent.getSerializableExtra(WorkConstants.SHOW_TYPE_DATA) as Array<Any>
            // Example: an extra of [typeA, listOf(typeA, typeB), 0] binds typeA as selected among
            // two choices with position 0; elements of any other type make these casts throw
            // ClassCastException.
            conditionTypeSelector?.bind(
                result[0] as ISimpleTypeSelector, result[1] as List<ISimpleTypeSelector>,
                result[2] as Int
            )
        } else {
            layout_data_type.visibility = View.GONE
        }
        if (intent.getBooleanExtra(WorkConstants.SHOW_STUDENT, false)) {
            val vs = findViewById<ViewStub>(R.id.vs_data_student)
            // Unlike the type selector, nothing is bound here after the stub is wrapped.
            conditionStudentSelector = SimpleSelectorView(vs)
        } else {
            layout_data_student.visibility = View.GONE
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.condition)
            .addRightText(R.string.confirm, View.OnClickListener {
                // With only SHOW_TYPE set, the time and student selectors are null, so the values
                // given for CONDITION_TIME and CONDITION_STUDENT are null.
                CC.sendCCResult(intent.getStringExtra("CC_ALL_ID") ?: "",
                    CCResult.success()
                        .addData(
                            WorkConstants.CONDITION_TIME, conditionTimeSelector?.state
                        )
                        .addData(
                            WorkConstants.CONDITION_TYPE, conditionTypeSelector?.currentSelection
                        )
                        .addData(
                            WorkConstants.CONDITION_STUDENT, conditionStudentSelector?.currentSelection
                        )
                )
                finishPost()
            })
    }

    override fun initPresenter(): ConditionPresenter {
        return ConditionPresenter()
    }
}
