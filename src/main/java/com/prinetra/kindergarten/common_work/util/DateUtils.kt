/*
 * Formats millisecond spans as Chinese unit strings and parses two date string layouts.
 * formatInterval and formatUpTo peel days, hours, minutes, seconds and milliseconds off a span
 * through formatUnit, which drops any unit whose count is not positive. formatDuration and
 * formatDays round the span first. parseLegacyDate and parseIsoDate turn strings into Date.
 */
package com.prinetra.kindergarten.common_work.util

import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object DateUtils {
    const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    private val TIMEZONE_IDS = arrayOf<String>("GMT+0800", "GMT+08:00")
    const val SPLIT_MARKER = "(中国标准时间)"

    val timeZoneIds: Array<String>
        get() {
            return TIMEZONE_IDS
        }


    /**
     * Integer division gives whole units; with hasDecimal the quotient is a Double. A count of
     * zero or below gives an empty string.
     */
    private fun formatUnit(time: Long, unit: Int, unitName: String, hasDecimal: Boolean = false): String {
        var str = ""
        if (hasDecimal) {
            val result = time.toDouble() / unit
            if (result > 0) {
                str = "" + result + unitName
            }
        } else {
            val result = time / unit
            if (result > 0) {
                str = "" + result + unitName
            }
        }
        return str
    }

    fun formatInterval(start: Date, end: Date, minInterval: Int): String {
        val time: Long = TimeUtils.getTimeSpan(end, start, 1)
        return formatUpTo(time, minInterval)
    }

    fun formatDuration(time: Long): String {
        var str = ""
        if (time > 0) {
            val minutes = 60 * 1000
            //按30分钟向上取整
            val fixedTime = (time + 30 * minutes - 1) / (30 * minutes) * (30 * minutes)
            str += formatUnit(fixedTime, 86400 * 1000, "天")
            var dayRemain = fixedTime % (86400 * 1000)
            // Hours are printed with a decimal because the rounding leaves halves, such as 1.5小时.
            str += formatUnit(dayRemain, 3600 * 1000, "小时", true)
            var hourRemain = dayRemain % (3600 * 1000)
        }
        return str
    }

    fun formatDays(time: Long): String {
        var str = ""
        if (time > 0) {
            // Rounds up to half days: 1.2 days doubles to 2.4, ceil gives 3, and halved that is
            // 1.5天.
            val fixedTime = Math.ceil((time.toDouble() / (86400 * 1000) * 2)) / 2
            str += "" + fixedTime + "天"
        }
        return str
    }

    fun formatClock(time: Long): String {
        var str = ""
        // Minutes are not wrapped at 60: 3,700,000 ms gives 61:40, and 125,000 ms gives 02:05.
        val minutes = time / (60 * 1000)

        str += String.format("%02d:", minutes)
        val seconds = time % (60 * 1000) / 1000
        str += String.format("%02d", seconds)

        return str
    }

    /**
     * minInterval is the smallest unit, in milliseconds, to print. For 90,061,001 ms with 60000
     * the result is 1天1小时1分钟; seconds and milliseconds are left out, and zero units print nothing.
     */
    fun formatUpTo(time: Long, minInterval: Int): String {
        var time = time
        var str = ""
        if (minInterval <= 86400 * 1000) {
            str += formatUnit(time, 86400 * 1000, "天")
            time %= 86400 * 1000
        }
        if (minInterval <= 3600 * 1000) {
            str += formatUnit(time, 3600 * 1000, "小时")
            time %= 3600 * 1000
        }
        if (minInterval <= 60 * 1000) {
            str += formatUnit(time, 60 * 1000, "分钟")
            time %= 60 * 1000
        }
        if (minInterval <= 1000) {
            str += formatUnit(time, 1000, "秒")
            time %= 1000
        }
        if (minInterval <= 1) {
            str += formatUnit(time, 1, "毫秒")
            time %= 1
        }
        return str
    }

    //按格式 E MMM dd yyyy HH:mm:ss z 解析，去掉SPLIT_MARKER之后的部分
    fun parseLegacyDate(dateString: String): Date? {
        var dateString = dateString
        try {
            // Keeps the first piece of the split, then rewrites the GMT+0800 spelling to GMT+08:00
            // before parsing with English day and month names.
            dateString = dateString.split(Pattern.quote(SPLIT_MARKER))
                    .toTypedArray()[0]
            //时区写法统一为GMT+08:00
            dateString = dateString.replace(TIMEZONE_IDS[0], TIMEZONE_IDS[1])
            return SimpleDateFormat("E MMM dd yyyy HH:mm:ss z", Locale.US).parse(dateString)
        } catch (e: Exception) {
            // Any failure, including a parse error, is rethrown as RuntimeException, so no null
            // comes back from this method.
            throw RuntimeException("时间转化格式错误[dateString=" + dateString + "][FORMAT_STRING=" + DATE_PATTERN + "]")
        }

    }

    fun parseIsoDate(dateString: String): Date? {
        var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z")
        var endFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        println(dateString.replace("Z", " UTC"))
        // Every Z in the input is replaced by " UTC" before parsing.
        val start = simpleDateFormat.parse(dateString.replace("Z", " UTC"))
        val str: String = endFmt.format(start)
        // Formatting and reparsing in the default time zone drops the milliseconds, so the result
        // is in whole seconds.
        val end = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str)
        return end
    }
}
