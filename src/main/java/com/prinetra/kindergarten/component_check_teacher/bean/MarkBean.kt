/*
 * Holds one student record with class, mode, time, contact and parent fields; every property
 * defaults to an empty string or empty list, so absent values are never null.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

import com.blankj.utilcode.util.ObjectUtils

data class MarkBean(
    val c_date: String = "",
    val stu_guid: String = "",
    val stu_name: String = "",
    val stu_number: String = "",
    val class_name: String = "",
    val class_guid: String = "",
    val kq_mode: String = "",
    val kqtime_id: String = "",
    val kqtime_name: String = "",
    val insert_time: String = "",
    val car_number: String = "",
    val kq_mode_name: String = "",
    val stu_ci_kahao: String = "",
    val telPhone: String = "",
    val head: String = "",
    val is_gd: String = "",
    val sex: String = "",
    val parant_info:List<ParantInfo> = listOf()
) {
/**
 * Resolves to the woman drawable only when isGirl holds; any other sex value, including empty,
 * gets the man drawable.
 */
val defaultIcon: Int
    get() = if (isGirl) com.prinetra.kindergarten.common_work_teacher.R.drawable.common_woman else com.prinetra.kindergarten.common_work_teacher.R.drawable.common_man

    /**
     * True only when ObjectUtils.isNotEmpty(sex) passes and sex is exactly "2".
     */
    val isGirl: Boolean
    get() = ObjectUtils.isNotEmpty(sex) && "2" == sex


}
