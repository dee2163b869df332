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
    var startDate: Date? = null
    var endDate: Date? = null

    var type: TypeDateSelector = TypeDateSelector.month3Type
    /**
     * Defaults to true, so a new instance reports empty date strings and the value of month3Type.
     */
    var isUnlimited: Boolean = true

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

    val endDateString: String
        get() = if (isUnlimited) "" else formatEndDate()

    fun formatStartDate(): String {
        return startDate?.let {
            TimeUtils.date2String(
                it,
                WorkConstants.TIME_FORMAT_6
            )
        } ?: ""
    }

    val startDateString: String
        get() = if (isUnlimited) "" else formatStartDate()

    val typeValue: String
        get() = (if (isUnlimited) type.value else "") as String

    /**
     * For example, a fixed range (unlimited false) yields "1" and an unlimited one yields "0".
     */
    val unlimitedFlag: String
        get() = if (isUnlimited) "0" else "1"

}
