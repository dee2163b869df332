/*
 * Builds a Sunday-first month grid of CalendarBean cells and loads one person's monthly attendance
 * to fill it. loadMonthAttendance requests the month's records and, on success, hands the same
 * Calendar and the response to buildMonthCalendar. buildMonthCalendar emits seven weekday header
 * cells, then blank cells before day 1, then one cell per day carrying its matching record, then
 * blank cells to finish the last week. Every date helper builds a fresh Calendar.getInstance(), so
 * fields not set explicitly keep the device's current values. The finished list is passed to the
 * view in a single success call.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.LogUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_check_teacher.activity.AttendanceDetailActivity
import com.prinetra.kindergarten.component_check_teacher.adapter.PMonthAttendance
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi
import com.prinetra.kindergarten.component_check_teacher.bean.CalendarBean
import com.prinetra.kindergarten.component_check_teacher.view.CalendarView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import java.util.Calendar

class AttendanceCalendarPresenter : BasePresenter<CalendarView>() {
    /**
     * Takes a 1-based month and subtracts one for Calendar's 0-based MONTH field, while the time
     * of day stays at the moment of the call.
     */
    private fun createDate(year: Int, month: Int, day: Int): Calendar {
        var calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)
        return calendar
    }

    /**
     * Sets day 1, then rolls DAY_OF_MONTH back by one; roll wraps within the month, so the result
     * is the last day. For example, February 2024 gives 29 and April gives 30.
     */
    private fun getDaysInMonth(year: Int, month: Int): Int {
        var calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        //利用roll,减少1天，获得本月的最后一天
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * Returns Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; an out-of-range day is
     * resolved leniently into the neighbouring month.
     */
    private fun getWeekday(year: Int, month: Int, day: Int): Int {
        var calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * Reads today's day of month from the device clock, not from the displayed month.
     */
    private fun getCurrentDay(): Int {
        var calendar = Calendar.getInstance()
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    //构建月历
    fun buildMonthCalendar(calendar: Calendar?, dayInfoList: PMonthAttendance?) {
        // With no calendar the method returns early and the view receives nothing.
        calendar ?: return
        val recordList = dayInfoList?.info
        //构建重月历
        val calendarList = mutableListOf<CalendarBean>()
        var year = calendar.get(Calendar.YEAR)
        // Converts to a 1-based month because the helpers below subtract one again.
        var month = calendar.get(Calendar.MONTH) + 1
        LogUtils.d(
            "===当前日期==" + year + "==" + month + "==" + calendar.get(
                Calendar.DAY_OF_MONTH
            )
        )
        var monthMaxDays = getDaysInMonth(year, month)
        LogUtils.d("===当前日期一共有" + monthMaxDays)
        // Day 0 resolves to the last day of the previous month, so firstDate is the weekday before
        // the 1st. This equals the number of blanks needed before day 1: a 1st on Monday gives
        // Sunday (1) and one blank, while a 1st on Sunday gives Saturday (7) and none.
        var firstDate = getWeekday(year, month, 0)
        LogUtils.d("===当前月第一天是星期" + firstDate)
        // Takes the weekday of the second-to-last day, so the last day falls one weekday later;
        // the trailing padding below relies on that offset.
        var lastDate = getWeekday(year, month, monthMaxDays - 1)
        LogUtils.d("===当前月最后一天是星期" + lastDate)
        LogUtils.d("===当前日期是一个月的第几天::" + getCurrentDay())
        // Type 0 cells are the header row, added in Sunday-first order to match DAY_OF_WEEK
        // numbering.
        calendarList.add(CalendarBean(0, null, null, "日"))
        calendarList.add(CalendarBean(0, null, null, "一"))
        calendarList.add(CalendarBean(0, null, null, "二"))
        calendarList.add(CalendarBean(0, null, null, "三"))
        calendarList.add(CalendarBean(0, null, null, "四"))
        calendarList.add(CalendarBean(0, null, null, "五"))
        calendarList.add(CalendarBean(0, null, null, "六"))
        //第一天
        if (firstDate < 7) {
            // Type 1 cells are empty placeholders that shift day 1 into its weekday column.
            for (f in 1..firstDate) {
                calendarList.add(CalendarBean(1, null, null))
            }
        }
        for (i in 1..monthMaxDays) {
            val calendar = createDate(year, month, i)
            val day = TimeUtils.date2String(calendar.time, WorkConstants.TIME_FORMAT_6)
            // Matches records whose c_date equals the day formatted with TIME_FORMAT_6. Only the
            // first match is used, and a null record list or no match leaves the cell's record
            // null.
            val homeworkInfoBeans = recordList?.filter { it.c_date == day }
            val today = Calendar.getInstance()
            // A type 2 day cell is flagged as today only when the day, month and year all equal
            // the device's current date.
            calendarList.add(
                CalendarBean(
                    2, calendar, if (
                        homeworkInfoBeans.isNullOrEmpty()
                    ) null else homeworkInfoBeans[0], i.toString(),
                    i == getCurrentDay() && month == today.get(Calendar.MONTH) + 1
                            && year == today.get(Calendar.YEAR)
                )
            )
        }
        // Pads the final week to seven cells. If the last day is Saturday, lastDate is 6 and no
        // padding is added. If the last day is Sunday, lastDate is 7 and six blanks are added. If
        // the last day is Monday, lastDate is 1 and 6 - 1 = 5 blanks are added.
        if (lastDate == 7) {
            for (l in 1..6) {
                calendarList.add(CalendarBean(1, null, null))
            }
        } else {
            for (l in 1..6 - lastDate) {
                calendarList.add(CalendarBean(1, null, null))
            }
        }
        // Compares today's day number with the displayed month's length, so viewing a 30-day month
        // on the 30th meets the condition.
        if (getCurrentDay() == monthMaxDays) {//今天的日数等于本月天数时显示月度说明
            view.show_month_instructions(dayInfoList?.month_sm)
        }
        // Sent after any month instructions, so the view gets the explanation before the grid.
        view.success(calendarList)
    }


    /**
     * Formats the calendar with TIME_FORMAT_25 as the month parameter; an empty hid is sent when
     * no person is given.
     */
    fun loadMonthAttendance(hid:String="",calendar: Calendar?, activity: AttendanceDetailActivity) {
        val month = TimeUtils.date2String(calendar?.time, WorkConstants.TIME_FORMAT_25)
        LogUtils.d("个人统计参数::hid==$hid=====day=="+month)
        RxHttpUtils.createApi(CheckApi::class.java)
            .getMonthAttendance(month,hid)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(
                object : ProgressDataObserver<PMonthAttendance?>(activity) {
                    override fun onSuccess(data: PMonthAttendance?) {
                        // Reuses the request's Calendar so the grid matches the month that was
                        // fetched, even when data is null.
                        buildMonthCalendar(calendar, data)
                    }

                    override fun onError(code: Int, message: String) {

                    }
                }
            )
    }
}
