/*
 * Date and time helpers built on Calendar, SimpleDateFormat and the utilcode TimeUtils. Shared
 * DateFormat instances, each created once with the default locale, supply the patterns that the
 * relative formatters choose between. compareDays and compareCalendarDays compare only year, month
 * and day. formatRelativeTime and formatRelativeDate pick a label from how many whole days or
 * minutes lie between a timestamp and now. Day counts in getWeekOfMonth and in checkDay come from
 * dividing epoch milliseconds by 86,400,000, so their day boundaries fall at UTC midnight;
 * formatRelativeTime and formatRelativeDate first add the default zone's offset, so their days
 * split at local midnight. The formatted output uses the default time zone.
 */
package com.prinetra.app.common_util.helper

import com.blankj.utilcode.util.TimeUtils
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 日期相关工具类
 */
object DateUtil {
    /**
     * 日期星期格式2000-01-01  星期几
     */
    val dateWeekFormat: DateFormat =
        SimpleDateFormat("yyyy-MM-dd  EEE", Locale.getDefault())

    /**
     * 年份格式
     */
    val yearFormat: DateFormat =
        SimpleDateFormat("yyyy年", Locale.getDefault())

    /**
     * 月份格式
     */
    val monthFormat: DateFormat = SimpleDateFormat(
        "M月",
        Locale.getDefault()
    )

    /**
     * 月日格式
     */
    val monthDayFormat: DateFormat = SimpleDateFormat(
        "MM月dd日",
        Locale.getDefault()
    )

    /**
     * 年月格式
     */
    val yearMonthFormat: DateFormat = SimpleDateFormat(
        "yyyy-MM", Locale.getDefault()
    )

    /**
     * 年月日格式
     */
    val dateFormat: DateFormat = SimpleDateFormat(
        "yyyy-MM-dd", Locale.getDefault()
    )

    /**
     * 星期格式
     */
    val weekdayFormat: DateFormat = SimpleDateFormat(
        "EE", Locale.getDefault()
    )

    /**
     * 时间格式
     */
    val timeFormat: DateFormat = SimpleDateFormat(
        "HH:mm", Locale.getDefault()
    )

    /**
     * 昨天时间格式
     */
    val yesterdayTimeFormat: DateFormat = SimpleDateFormat(
        "昨天 HH:mm",
        Locale.getDefault()
    )

    /**
     * 星期时间格式
     */
    val weekTimeFormat: DateFormat = SimpleDateFormat(
        "EEE HH:mm", Locale.getDefault()
    )

    /**
     * 年月日时间格式
     */
    val fullDateTimeFormat: DateFormat = SimpleDateFormat(
        "yyyy年MM月dd日 HH:mm",
        Locale.getDefault()
    )

    /**
     * 比较两个时间，只比较年月日
     *
     * @param leftTime  第一个时间
     * @param rightTime 第二个时间
     * @return 两个时间比较 0为相同 1为leftTime>rightTime -1为rightTime>leftTime
     */
    fun compareDays(leftTime: Long, rightTime: Long): Int {
        // Both calendars use the default time zone, so the same pair of instants can compare
        // differently on devices in different zones.
        val leftCalendar = Calendar.getInstance()
        val rightCalendar = Calendar.getInstance()
        leftCalendar.time = Date(leftTime)
        rightCalendar.time = Date(rightTime)
        return compareCalendarDays(leftCalendar, rightCalendar)
    }

    /**
     * 比较两个时间，只比较年月日
     *
     * @param left  第一个时间
     * @param right 第二个时间
     * @return 两个时间比较 0为相同 1为leftTime>rightTime -1为rightTime>leftTime
     */
    fun compareCalendarDays(left: Calendar, right: Calendar): Int {
        // Fields are tested from most to least significant, and any case that is neither earlier
        // nor equal falls through to 1; e.g. same year with left month 5 and right month 3 returns
        // 1.
        return if (left[Calendar.YEAR] < right[Calendar.YEAR]) {
            -1
        } else if (left[Calendar.YEAR] == right[Calendar.YEAR] && left[Calendar.MONTH] < right[Calendar.MONTH]) {
            -1
        } else if (left[Calendar.YEAR] == right[Calendar.YEAR] && left[Calendar.MONTH] == right[Calendar.MONTH] && left[Calendar.DAY_OF_MONTH] < right[Calendar.DAY_OF_MONTH]) {
            -1
        } else if (left[Calendar.YEAR] == right[Calendar.YEAR] && left[Calendar.MONTH] == right[Calendar.MONTH] && left[Calendar.DAY_OF_MONTH] == right[Calendar.DAY_OF_MONTH]) {
            0
        } else {
            1
        }
    }

    /**
     * 返回20191009这样的日期数字
     *
     * @param date 日期
     * @return long
     */
    fun getDateNumber(date: Date): Long {
        // Formats the date as yyyyMMdd in the default locale and passes that digit string to
        // TimeConverter.parseLong for the numeric result.
        return TimeConverter.parseLong(
            TimeUtils.date2String(
                date,
                SimpleDateFormat(
                    "yyyyMMdd", Locale.getDefault()
                )
            )
        )
    }

    /**
     * 根据设置的格式返回时间
     *
     * @param timeInMillis 需要转换的时间戳（ms）
     * @param format       需要转换的时间格式
     * @return String
     */
    fun formatMillis(timeInMillis: Long, format: String): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        // A new formatter is built on every call with the default locale; an invalid pattern makes
        // the constructor throw IllegalArgumentException.
        val formatter = SimpleDateFormat(format)
        return formatter.format(calendar.time)
    }

    /**
     * 根据设置的格式返回时间
     *
     * @param timeInSeconds 时间戳（秒）
     * @param format        需要转换的时间格式
     * @return String
     */
    fun formatSeconds(timeInSeconds: Long, format: String): String {
        // Seconds are scaled to milliseconds, e.g. 90 becomes 90000.
        return formatMillis(timeInSeconds * 1000, format)
    }

    /**
     * 根据指定日期 获取周开始时间（以周一为一周的开始）
     */
    fun getWeekStartCalendar(date: Date): Calendar {
        val c = Calendar.getInstance()
        c.time = date
        // With Monday as the first day, setting DAY_OF_WEEK to MONDAY moves within the same
        // Monday-to-Sunday week, so a Sunday maps six days back; the time of day is kept from
        // date.
        c.firstDayOfWeek = Calendar.MONDAY
        c.set(
            Calendar.DAY_OF_WEEK,
            Calendar.MONDAY
        )
        return c
    }

    /**
     * 根据时间显示：刚刚、x分钟前、时分、昨天或年月日
     *
     * @param millis 时间戳（毫秒）
     */
    fun formatRelativeTime(millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        // day is the local epoch-day count of this week's Monday at the current time of day, found
        // the same way as in getWeekStartCalendar.
        val day = localEpochDay(calendar.timeInMillis)
        // The current time is reduced to whole minutes and whole local days since the epoch for
        // the comparisons below.
        val todayMillis = System.currentTimeMillis()
        val todaySeconds = todayMillis / 1000
        val todayMinutes = todaySeconds / 60
        val todayDays = localEpochDay(todayMillis)
        // Applies the same reductions to millis, so the differences below are in whole minutes or
        // whole local days.
        val second: Long = millis / 1000
        val minute: Long = second / 60
        val days: Long = localEpochDay(millis)
        // Branches are tried in order. E.g. with now at 12:00 and millis at 11:55 the same day,
        // the day difference is 0 and the minute difference 5, giving "5分钟前". A gap of one minute
        // or less gives "刚刚", and a same-day gap over 10 minutes gives HH:mm.
        return if (days - day >= 7) {
            TimeUtils.date2String(Date(millis), dateFormat)
        } else if (todayDays - days >= 2) {
            TimeUtils.date2String(Date(millis), dateFormat)
        } else if (todayDays - days >= 1) {
            "昨天"
        } else if (todayMinutes - minute > 10) {
            TimeUtils.date2String(Date(millis), timeFormat)
        } else if (todayMinutes - minute > 1) {
            java.lang.Long.toString(todayMinutes - minute) + "分钟前"
        } else {
            "刚刚"
        }
    }

    /**
     * 今天显示时分，昨天显示“昨天 时分”，否则显示星期时间或完整的日期时间
     *
     * @param millis 时间戳（毫秒）
     * @return 相应的格式
     */
    fun formatRelativeDate(millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        // day again holds this week's Monday as an epoch-day count.
        val day = localEpochDay(calendar.timeInMillis)
        val todayMillis = System.currentTimeMillis()
        val todayDays = localEpochDay(todayMillis)
        // hour holds millis reduced to whole local epoch days and is compared with today's day count.
        val hour: Long = localEpochDay(millis)
        // The same epoch day gives HH:mm, and one day earlier gives the yesterday pattern, e.g.
        // "昨天 09:30".
        return if (todayDays == hour) {
            //同一天
            TimeUtils.date2String(Date(millis), timeFormat)
        } else if (todayDays - hour == 1L) {
            //昨天
            TimeUtils.date2String(Date(millis), yesterdayTimeFormat)
        } else if (hour - day >= 0) {
            //星期三 17：29
            TimeUtils.date2String(Date(millis), weekTimeFormat)
        } else {
            // Reached when millis is neither today, yesterday, nor on or after this
            // week's Monday; prints year, month, day and time.
            TimeUtils.date2String(Date(millis), fullDateTimeFormat)
        }

    }


    /**
     * 解析失败时返回0
     */
    fun parseFloatSafe(scoreStr: String): Float {
        // Any exception from toFloat, such as NumberFormatException for "abc", is printed and
        // turned into 0f, so a real "0" and a failed parse return the same value.
        try {
            return scoreStr.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0f
    }

    /**
     * Counts weeks backward. cal starts at date, and instance starts minuteOffset months earlier
     * on day-of-month plus one. cal then steps back 7 days at a time until instance lies 0 to 6
     * days after it, and the number of steps plus one is returned.
     */
    fun getWeekOfMonth(
        date: Date,
        minuteOffset: Int
    ): Int {
        val cal = Calendar.getInstance()
        cal.time = date
        val instance = Calendar.getInstance()
        instance.time = date
        // minuteOffset is applied in months.
        instance.add(Calendar.MONTH, -minuteOffset)
        val int = cal[Calendar.DAY_OF_MONTH]
        val findIndex = int + 1
        // findIndex1 is the lowest valid day of the month that instance is in.
        val findIndex1 = instance.getActualMinimum(Calendar.DAY_OF_MONTH)
        if (findIndex1 > findIndex) {
            instance.add(Calendar.MONTH, 1)
            instance[Calendar.DAY_OF_MONTH] = findIndex - findIndex1
        } else {
            instance[Calendar.DAY_OF_MONTH] = findIndex
        }
        var result = 1
        while (true) {

            // This is the difference in whole epoch days from cal to instance; checkDay recomputes
            // the same value, so the test amounts to 0 ≤ difference ≤ 6.
            val day =
                instance.timeInMillis / 1000 / 60 / 60 / 24 - cal.timeInMillis / 1000 / 60 / 60 / 24
            if (day >= 0 && checkDay(instance.timeInMillis, cal.timeInMillis) <= 6) {
                break
            } else {
                // E.g. take a date on day 15 of a month that follows a 28-day month, with offset
                // 1. instance falls on day 16 of that earlier month, for a difference of -27.
                // Stepping cal back four times gives -20, -13, -6 and then 1, so the result is 5.
                cal.add(Calendar.DATE, -7)
                result++
            }

        }
        return result;
    }

    /**
     * Returns the first argument's epoch-day count minus the second's, each truncated to whole
     * days before subtracting.
     */
    private fun checkDay(
        timeInMillis: Long,
        timeInMillis1: Long
    ): Long {
        return (timeInMillis / 1000 / 60 / 60
                / 24) - (timeInMillis1 / 1000 / 60 / 60 / 24)
    }

    /**
     * Whole days since the epoch counted in the default time zone.
     */
    private fun localEpochDay(millis: Long): Long {
        return (millis + TimeZone.getDefault().getOffset(millis)) / 1000 / 60 / 60 / 24
    }
}
