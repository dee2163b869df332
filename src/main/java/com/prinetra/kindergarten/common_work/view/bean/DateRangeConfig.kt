/*
 * Like DateRange, but the dates are never null and it adds a cleared flag and start and end open
 * flags. The cleared flag blanks both the type value and getTypeFlag. The date strings depend only
 * on unlimited, so clearing alone does not empty them. Both dates default to the moment the
 * instance is built.
 */
package com.prinetra.kindergarten.common_work.view.bean

import com.blankj.utilcode.util.TimeUtils
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.TypeDateSelector
import java.io.Serializable
import java.util.Date

class DateRangeConfig : Serializable {
    /**
     * Starts true, so a fresh config reports an empty type value and an empty type flag until
     * setCleared(false) is called.
     */
    var isCleared: Boolean = true
    var endDate: Date = Date()
    /**
     * startOpen and endOpen are only stored and returned here, and no other method reads them.
     */
    var isEndOpen: Boolean = true
    var startDate: Date = Date()
    var isStartOpen: Boolean = true
    /**
     * The preset defaults to weekType, which differs from DateRange's month3Type.
     */
    var type: TypeDateSelector = TypeDateSelector.weekType
    var isUnlimited: Boolean = true

    fun formatEndDate(): String {
        return TimeUtils.date2String(endDate, WorkConstants.TIME_FORMAT_6)
    }

    val endDateString: String
        get() = if (isUnlimited) "" else formatEndDate()

    fun formatStartDate(): String {
        return TimeUtils.date2String(startDate, WorkConstants.TIME_FORMAT_6)
    }

    /**
     * This ignores cleared, so a cleared but fixed range still returns a formatted start date.
     */
    val startDateString: String
        get() = if (isUnlimited) "" else formatStartDate()

    /**
     * Example: with cleared false and unlimited true, the result is weekType's value by default.
     * If either cleared is true or unlimited is false, it is empty.
     */
    val typeValue: String
        get() = (if (!isCleared && isUnlimited) type.value else "") as String

    // Empty when cleared, otherwise "0" for unlimited and "1" for a fixed range
    val typeFlag: String
        get() = if (isCleared) "" else if (isUnlimited) "0" else "1"
}
