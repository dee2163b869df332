/*
 * Shows one date as yyyy-MM-dd text between a left and a right arrow button, and lets the user
 * move it by a day or pick it from a picker. Every input changes the shared cTime calendar and
 * then calls updateView. updateView reformats the text, caches the string returned by time and
 * passes it to the registered CustomDateSelectListener. Both the arrows and the picker are limited
 * to a window that runs from the start of the day one year before construction up to the moment
 * of construction.
 */
package com.prinetra.kindergarten.common_work.widget.date

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateChooseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var format: SimpleDateFormat? = null
    private lateinit var mContext: Context
    /**
     * This is public and mutable, so code that changes it from outside must call updateView
     * afterwards, or the shown text and time stay stale.
     */
    lateinit var cTime: Calendar
    private lateinit var cTimeStr: String

    private lateinit var httpformat: SimpleDateFormat
    private lateinit var tvValue: TextView
    private var mListener: CustomDateSelectListener? = null

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        mContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.layout_week_btn, this, true)
        tvValue = view.findViewById(R.id.tv_time_value)

        cTime = Calendar.getInstance()
        //过滤时间
        val startCalendar = Calendar.getInstance()
        val endCalendar = Calendar.getInstance()
        // Both bounds are computed once, so the allowed window never moves while the view lives.
        // The picker and both arrows share these same two objects.
        startCalendar.add(Calendar.YEAR, -1)
        // The window opens at the start of that day, so every time on its first day lies inside it.
        startCalendar.set(Calendar.HOUR_OF_DAY, 0)
        startCalendar.set(Calendar.MINUTE, 0)
        startCalendar.set(Calendar.SECOND, 0)
        startCalendar.set(Calendar.MILLISECOND, 0)

        tvValue.setOnClickListener {
            // cTime, startCalendar and endCalendar are passed together, so the picker opens on the
            // current choice inside the same window the arrows use.
            PickerUtils.showTimePicker(
                context,
                view,
                booleanArrayOf(true, true, true, false, false, false),
                null,
                context.getString(R.string.confirm),
                cTime,
                startCalendar,
                endCalendar,
                object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        cTime.time = date
                        updateView()
                    }
                }
            )
        }
        view.findViewById<View>(R.id.iv_arrow_left).setOnClickListener {
            // A step back is allowed only when the day before cTime is not before the start of
            // the window's first day.
            val prev = cTime.clone() as Calendar
            prev.add(Calendar.DATE, -1)
            if (!prev.before(startCalendar)) {
                cTime.add(Calendar.DATE, -1)
                updateView()
            } else {
                ToastUtils.showShort("已经是最早日期")
            }
        }
        view.findViewById<View>(R.id.iv_arrow_right).setOnClickListener {
            val next = cTime.clone() as Calendar
            next.add(Calendar.DATE, 1)
            if (!next.after(endCalendar)) {
                cTime.add(Calendar.DATE, 1)
                updateView()
            } else {
                ToastUtils.showShort("已经是最新日期")
            }
        }

        httpformat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        // This runs before any listener can be registered, so the first formatting fills the text
        // and time without notifying anyone.
        updateView()
    }

    fun updateView() {
        cTimeStr = httpformat.format(cTime.time)
        tvValue.text = String.format("%s", cTimeStr)

        // The listener is called on every change, including picking the date already shown, so it
        // can receive the same value twice in a row.
        mListener?.onClick(cTimeStr)
    }

    /**
     * Returns the string cached by the last updateView, not a fresh read of cTime.
     */
    val time: String
        get() = cTimeStr

    fun setCustomDateSelectListener(listener: CustomDateSelectListener) {
        mListener = listener
    }

    /**
     * 自定义日期时间回调的接口
     */
    interface CustomDateSelectListener {
        fun onClick(current: String)
    }
}
