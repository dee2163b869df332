/*
 * Shows the chosen month in a label and, when its row is tapped, opens a year-and-month wheel
 * picker bounded from one year ago to the moment the view was built. The range is computed once at
 * construction. Each tap builds a fresh picker seeded from currentMonth and turns the arrow up.
 * Confirming reports the date to callBack, stores it as currentMonth and reformats the label; any
 * dismissal turns the arrow back down.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work_teacher.R
import java.util.Calendar
import java.util.Date

class DateMonthSelectView @JvmOverloads constructor(contexts: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(contexts, attrs, defStyleAttr) {
    var contexts = contexts

    /**
     * Rebuilt on every showPicker call; the button handlers read it, so it must be assigned before
     * they can run.
     */
    private var picker: TimePickerView? = null
    /**
     * Starts as today and is replaced by a new Calendar on each confirmed selection; it seeds the
     * next picker's starting position.
     */
    var currentMonth: Calendar? = null

    /**
     * Notified only when a date is confirmed, not on cancel.
     */
    var callBack: OnDateSelectListener? = null

    /**
     * Inflation must come first because initViews looks up views inside the inflated layout.
     */
    init {
        inflateLayout()
        initViews()
    }

    private fun initViews() {
        bindClassSelector()
    }


    private fun bindClassSelector() {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()

        // For example, if the view is built in March of year N, the selectable range runs from
        // March of year N-1 to now.
        start.add(Calendar.YEAR, -1)

        // end and currentMonth start as the same instance; a later selection assigns a new
        // Calendar, so end is left unchanged.
        currentMonth = end
        findViewById<TextView>(R.id.txt_class)
            .text = TimeUtils.date2String(currentMonth?.time, WorkConstants.TIME_FORMAT_7)
        // The lambda captures start and end, so every later picker reuses this construction-time
        // range.
        findViewById<LinearLayout>(R.id.ll_class).setOnClickListener { showPicker(start, end) }
    }


    private fun inflateLayout() {
        LayoutInflater.from(contexts).inflate(R.layout.common_view_class_select, this)
    }

    private fun buildPicker(currentMonth: Calendar, start: Calendar, end: Calendar) {
        val listener = object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                callBack?.onDateSelect(date)
                this@DateMonthSelectView.currentMonth = Calendar.getInstance().apply { time = date }
                findViewById<TextView>(R.id.txt_class)
                    .text = TimeUtils.date2String(this@DateMonthSelectView.currentMonth?.time, WorkConstants.TIME_FORMAT_7)
            }
        }
        // Only the year and month wheels are enabled, so the date passed on carries just those two
        // choices.
        picker = TimePickerBuilder(this.context, listener)
            .setDate(currentMonth)
            .setRangDate(start, end)
            .setLayoutRes(com.prinetra.kindergarten.common_work.R.layout.common_time_picker) {
                val layoutOperate = it.findViewById<View>(com.prinetra.kindergarten.common_work.R.id.layout_operate)
                val tvEnsure = it.findViewById<TextView>(com.prinetra.kindergarten.common_work.R.id.tv_picker_ensure)
                val tvTitle = it.findViewById<TextView>(com.prinetra.kindergarten.common_work.R.id.tv_picker_title)
                val tvCancel = it.findViewById<TextView>(com.prinetra.kindergarten.common_work.R.id.tv_picker_cancel)
                // An empty listener makes the button bar clickable, so taps on it are consumed
                // there.
                layoutOperate.setOnClickListener {}
                tvEnsure.setOnClickListener {
                    // returnData sends the wheel's current date to the OnTimeSelectListener above
                    // before the dialog closes.
                    picker!!.returnData()
                    picker!!.dismiss()
                }
                tvEnsure.text = this@DateMonthSelectView.context.getString(com.prinetra.kindergarten.common_work.R.string.confirm)
                tvTitle.text = ""
                tvCancel.setOnClickListener { picker!!.dismiss() }
            }
            .setContentTextSize(18)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(2.0f)
            .isDialog(false)
            .setBgColor(0xFFFFFF)
            .build()

        // Runs after confirm and after cancel alike, restoring the down arrow.
        picker!!.setOnDismissListener {
            findViewById<ImageView>(R.id.img_class).setImageResource(R.drawable.arrow_green_down)
        }
        picker!!.show()

    }

    private fun showPicker(start: Calendar, end: Calendar) {
        findViewById<ImageView>(R.id.img_class).setImageResource(R.drawable.arrow_green_up)
        // currentMonth is set during construction, so this always opens a picker.
        currentMonth?.let { buildPicker(it, start, end) }
    }

    /**
     * Requires the view to be created with an Activity context; the alpha applies to that
     * Activity's whole window.
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        val lp = (contexts as Activity).window.attributes
        lp.alpha = bgAlpha
        (contexts as Activity).window.attributes = lp
    }


    interface OnDateSelectListener {
        fun onDateSelect(date: Date?)
    }
}
