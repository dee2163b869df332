/*
 * Holds one passenger with class and phones, and picks a default icon: isGirl holds only when
 * ObjectUtils.isNotEmpty(hsex) passes and hsex equals "2"; otherwise the man icon is used.
 */
package com.prinetra.kindergarten.component_bus_teacher.bean

import com.blankj.utilcode.util.ObjectUtils
import com.prinetra.kindergarten.common_work_teacher.R

data class PassengerBean(
        val hid: String = "",
        val hname: String = "",
        val stu_head: String = "",
        val hsex: String = "", // 2女
        val class_guid: String = "",
        val class_name: String = "",
        val phones: List<Phone> = listOf()
) {
    val isGirl: Boolean
        get() = ObjectUtils.isNotEmpty(hsex) && "2" == hsex

    val defaultIcon: Int
        get() = if (this.isGirl) R.drawable.common_woman else R.drawable.common_man
}
