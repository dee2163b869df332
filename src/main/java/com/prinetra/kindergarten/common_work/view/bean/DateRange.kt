/*
 * Holds an optional start and end date, a preset TypeDateSelector and an unlimited flag, and turns
 * them into strings. When unlimited is set, both date strings are empty and getTypeValue returns
 * the preset's value. Otherwise the dates are formatted with TIME_FORMAT_6 and the type value is
 * empty. A Serializable instance can be passed whole between components.
 */
package com.prinetra.kindergarten.common_work.view.bean

import com.blankj.utilcode.util.TimeUtils
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.TypeDateSelector
import java.io.Serializable
import java.util.Date

class DateRange : Serializable {
    private var startDate: Date? = null
    private var endDate: Date? = null

    private var type: TypeDateSelector = TypeDateSelector.month3Type
    /**
     * Defaults to true, so a new instance reports empty date strings and the value of month3Type.
     */
    private var unlimited: Boolean = true

    fun getEndDate(): Date? {
        return endDate
    }

    fun setEndDate(endDate: Date?) {
        this.endDate = endDate
    }

    /**
     * Returns an empty string when endDate is null, whatever the unlimited flag says.
     * formatStartDate does the same for startDate.
     */
    fun formatEndDate(): String {
        return endDate?.let {
            TimeUtils.date2String(
                it,
                WorkConstants.TIME_FORMAT_6
            )
        } ?: ""
    }

    fun getEndDateString(): String {
        return if (unlimited) "" else formatEndDate()
    }

    fun getStartDate(): Date? {
        return startDate
    }

    fun setStartDate(startDate: Date?) {
        this.startDate = startDate
    }

    fun formatStartDate(): String {
        return startDate?.let {
            TimeUtils.date2String(
                it,
                WorkConstants.TIME_FORMAT_6
            )
        } ?: ""
    }

    fun getStartDateString(): String {
        return if (unlimited) "" else formatStartDate()
    }

    fun getType(): TypeDateSelector {
        return type
    }

    fun setType(type: TypeDateSelector) {
        this.type = type
    }

    fun getTypeValue(): String {
        return (if (unlimited) type.value else "") as String
    }

    fun isUnlimited(): Boolean {
        return unlimited
    }

    fun setUnlimited(unlimited: Boolean) {
        this.unlimited = unlimited
    }

    /**
     * For example, a fixed range (unlimited false) yields "1" and an unlimited one yields "0".
     */
    fun getUnlimitedFlag(): String {
        return if (unlimited) "0" else "1"
    }

}
