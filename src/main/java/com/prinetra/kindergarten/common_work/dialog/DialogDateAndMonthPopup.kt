/*
 * Part-shadow popup for picking a date range. It edits a deep copy of the given range in a
 * TimeRangeSelectorView and, on confirm, validates it and hands it to adapterClick before closing.
 * Cancel closes without reporting anything, and the caller's conditionTime is never modified.
 */
package com.prinetra.kindergarten.common_work.dialog

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.click.setClickAction
import com.prinetra.app.common_util.helper.SerializationUtils
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.view.bean.DateRange
import com.prinetra.kindergarten.common_work.view.selector.TimeRangeSelectorView
import com.lxj.xpopup.impl.PartShadowPopupView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

class DialogDateAndMonthPopup(context: Context, conditionTime: DateRange, adapterClick: OnAdapterClickListener<DateRange>) : PartShadowPopupView(context) {

    val adapterClick: OnAdapterClickListener<DateRange>
    val conditionTime: DateRange

    init {
        this.conditionTime = conditionTime
        this.adapterClick = adapterClick
    }

    override fun getImplLayoutId(): Int {
        return R.layout.common_dialog_date_and_month
    }

    override fun onCreate() {
        super.onCreate()
        // The selector's callback asks the popup to take focus and handle back presses.
        val selectorView = TimeRangeSelectorView(findViewById(R.id.vs_date_month), OnAdapterClickListener<Void> { focusAndProcessBackPress() })
        // The deep copy keeps edits off conditionTime until confirm; a null copy falls back to an
        // empty DateRange.
        selectorView.setModel(SerializationUtils.instance.deepCopy(conditionTime) ?: DateRange())
        findViewById<TextView>(R.id.tv_cancel).setClickAction{
            dismiss()
        }
        findViewById<TextView>(R.id.tv_ensure).setClickAction{
            val dateRange = selectorView.model
            //设置时间限制，必须选择开始和结束
            if (!dateRange.isUnlimited) {
                if (dateRange.startDate == null) {
                    ToastUtils.showLong("请选择开始时间")
                    return@setClickAction
                }
                if (dateRange.endDate == null) {
                    ToastUtils.showLong("请选择结束时间")
                    return@setClickAction
                }
            }
            adapterClick.onClick(dateRange)
            dismiss()
        }

    }

}
