/*
 * Immutable holder in which the attendance count and rate are strings and the swipe status is an
 * Int.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

data class AttendanceBean(
    val nums: String,
    val rate: String,
    val swipe_status: Int,
    val type_define_name: String
)
