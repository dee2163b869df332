/*
 * Shows a Monday-to-Sunday week range as a clickable label between previous and next arrows. The
 * selected week is kept in mYear and mWeek. The picker and both arrows change only those two
 * fields and then call updateView. updateView recomputes bTime and eTime as yyyy-MM-dd strings,
 * sets the label and notifies the listener. The companion object works out whether a year has 52
 * or 53 weeks so the arrows can cross year boundaries.
 */
package com.prinetra.kindergarten.common_work.widget.week

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnWeekSelectListener
import com.bigkoo.pickerview.utils.DateUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class WeekChooseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private lateinit var mContext: Context


    private lateinit var tvValue: TextView

    private var mListener: CustomWeekSelectListener? = null

    private lateinit var format: SimpleDateFormat

    private lateinit var httpformat: SimpleDateFormat

    private var mYear: Int = 0

    private var mWeek: Int = 0

    /**
     * Holds the yyyy-MM-dd date of the week's Sunday and is reassigned on every updateView; it is
     * initialised before use because init ends by calling updateView.
     */
    lateinit var eTime: String

    lateinit var bTime: String

    interface CustomWeekSelectListener {
        fun onClick(btimeHttp: String, etimeHttp: String)
    }

    init {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        mContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.layout_week_btn, this, true)
        tvValue = view.findViewById(R.id.tv_time_value)
        tvValue.setOnClickListener {
            // The picker opens at the current year and week and writes its choice back through the
            // same update path as the arrows.
            PickerUtils.showNumberPicker(mContext, mYear, mWeek, object : OnWeekSelectListener {
                override fun onWeekSelect(year: Int, week: Int) {
                    mYear = year
                    mWeek = week
                    updateView()
                }
            })
        }
        val ivLeft: View = view.findViewById(R.id.iv_arrow_left)
        ivLeft.setOnClickListener {
            // Stepping back from week 1 moves to the previous year's last week, as counted
            // by getWeekNumByYear.
            if (mWeek <= 1) {
                mYear--
                mWeek = getWeekNumByYear(mYear)
            } else {
                mWeek--
            }
            updateView()
        }
        val ivRight: View = view.findViewById(R.id.iv_arrow_right)
        ivRight.setOnClickListener {
            // The year rolls forward only once mWeek already reaches that year's week count; until
            // then the week number just increases.
            if (mWeek >= getWeekNumByYear(mYear)) {
                mYear++
                mWeek = 1
            } else {
                mWeek++
            }
            updateView()
        }

        format = SimpleDateFormat("MM月dd日", Locale.getDefault())
        httpformat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        // The pair from DateUtils.getWeekBounds for the current date seeds the year and week. The listener is still
        // null here, so this first range can only be read through getbTime and geteTime.
        val pair = DateUtils.getWeekBounds(Date())
        mYear = pair.first
        mWeek = pair.second
        updateView()
    }

    private lateinit var bTimeStr: String
    private lateinit var eTimeStr: String

    private fun updateView() {
        val cal = Calendar.getInstance()
        // Clearing removes the current time of day and other fields, so only the year, week and
        // weekday decide the date.
        cal.clear()
        cal.firstDayOfWeek = Calendar.MONDAY // 每周从周一开始
        cal.set(Calendar.YEAR, mYear)
        cal.set(Calendar.WEEK_OF_YEAR, mWeek) // 设置为目标周的周一
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        bTime = httpformat.format(cal.time)
        bTimeStr = format.format(cal.time)
        // Because weeks start on Monday, Sunday resolves to six days after the Monday above, so
        // Monday the 3rd gives Sunday the 9th.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        eTime = httpformat.format(cal.time)
        eTimeStr = format.format(cal.time)
        tvValue.text = String.format("%s-%s", bTimeStr, eTimeStr)
        if (mListener != null) mListener!!.onClick(bTime, eTime)
    }

    fun getbTime(): String? {
        return bTime
    }

    fun geteTime(): String? {
        return eTime
    }

    fun setCustomWeekSelectListener(listener: CustomWeekSelectListener) {
        mListener = listener
    }

    companion object {
        private const val TAG = "WeekChooseView"

        private fun getYearWeekFirstDay(yearNum: Int, weekNum: Int): String {
            // Both helpers accept only years 1900 to 9999 and throw for any other year.
            if (yearNum < 1900 || yearNum > 9999) {
                throw NullPointerException("年度必须大于等于1900年小于等于9999年")
            }
            val cal = Calendar.getInstance()
            // 将每周第一天设为星期一，默认是星期天
            cal.firstDayOfWeek = Calendar.MONDAY
            // 获取本周一的日期
            cal[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            // With seven minimal days, week 1 is the first week lying wholly inside the year.
            cal.minimalDaysInFirstWeek = 7 // 这个可以根据自身需求修改，7表示完全的一周是星期一到星期天都是同一年的
            // 设置年份
            cal[Calendar.YEAR] = yearNum
            // 设置周为第几周
            cal[Calendar.WEEK_OF_YEAR] = weekNum

            return TimeUtils.date2String(cal.time)
        }

        fun getWeekNumByYear(year: Int): Int {
            if (year < 1900 || year > 9999) {
                throw NullPointerException("年度必须大于等于1900年小于等于9999年")
            }
            var weekNum = 52
            // Asks for the Monday of week 53. If its formatted date still starts with the same
            // four-digit year, the year has a 53rd week; otherwise it has 52.
            val currYearLastWeekFirstDay = getYearWeekFirstDay(year, 53)
            val tmpYear = currYearLastWeekFirstDay.substring(0, 4)
            if (tmpYear == "" + year.toString()) {
                weekNum = 53
            }
            return weekNum
        }
    }
}
