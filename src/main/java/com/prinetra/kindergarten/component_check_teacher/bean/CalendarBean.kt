/*
 * Mutable calendar list item whose type field picks the adapter row layout.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.util.Calendar

data class CalendarBean(var type: Int = 0, var calender: Calendar? = null, var obj: Any? = null, var nums: String = "", var isSelected: Boolean = false) : MultiItemEntity {
    /**
     * Returns the constructor's type, which defaults to 0.
     */
    override fun getItemType(): Int {
        return type
    }
}
