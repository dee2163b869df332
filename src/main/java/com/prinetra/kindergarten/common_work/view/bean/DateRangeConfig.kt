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
    private var cleared: Boolean = true
    private var endDate: Date = Date()
    /**
     * startOpen and endOpen are only stored and returned here, and no other method reads them.
     */
    private var endOpen: Boolean = true
    private var startDate: Date = Date()
    private var startOpen: Boolean = true
    /**
     * The preset defaults to weekType, which differs from DateRange's month3Type.
     */
    private var type: TypeDateSelector = TypeDateSelector.weekType
    private var unlimited: Boolean = true

    fun getEndDate(): Date {
        return endDate
    }

    fun setEndDate(endDate: Date) {
        this.endDate = endDate
    }

    fun formatEndDate(): String {
        return TimeUtils.date2String(endDate, WorkConstants.TIME_FORMAT_6)
    }

    fun getEndDateString(): String {
        return if (unlimited) "" else formatEndDate()
    }

    fun getStartDate(): Date {
        return startDate
    }

    fun setStartDate(startDate: Date) {
        this.startDate = startDate
    }

    fun formatStartDate(): String {
        return TimeUtils.date2String(startDate, WorkConstants.TIME_FORMAT_6)
    }

    /**
     * This ignores cleared, so a cleared but fixed range still returns a formatted start date.
     */
    fun getStartDateString(): String {
        return if (unlimited) "" else formatStartDate()
    }

    fun getType(): TypeDateSelector {
        return type
    }

    fun setType(type: TypeDateSelector) {
        this.type = type
    }

    /**
     * Example: with cleared false and unlimited true, the result is weekType's value by default.
     * If either cleared is true or unlimited is false, it is empty.
     */
    fun getTypeValue(): String {
        return (if (!cleared && unlimited) type.value else "") as String
    }

    fun isUnlimited(): Boolean {
        return unlimited
    }

    // Empty when cleared, otherwise "0" for unlimited and "1" for a fixed range
    fun getTypeFlag(): String {
        return if (cleared) "" else if (unlimited) "0" else "1"
    }

    fun setUnlimited(unlimited: Boolean) {
        this.unlimited = unlimited
    }

    fun isCleared(): Boolean {
        return cleared
    }

    fun setCleared(cleared: Boolean) {
        this.cleared = cleared
    }

    fun isEndOpen(): Boolean {
        return endOpen
    }

    fun setEndOpen(endOpen: Boolean) {
        this.endOpen = endOpen
    }

    fun isStartOpen(): Boolean {
        return startOpen
    }

    fun setStartOpen(startOpen: Boolean) {
        this.startOpen = startOpen
    }
}
