/*
 * Maps the three recent time ranges to the string codes "1", "2" and "3".
 */
package com.prinetra.gardener.common_work_teacher.bean

enum class TimeTypeEnum(val value: String) {
    /**
     * 最近一周
     */
    LATESTWEEK("1"),

    /**
     * 最近一月
     */
    LATESTMONTH("2"),

    /**
     * 最近一年
     */
    LATESTYEAR("3")
}
