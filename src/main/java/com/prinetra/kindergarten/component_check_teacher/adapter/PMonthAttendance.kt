/*
 * Holds one month of attendance: per-day entries plus month_sm text.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

data class PMonthAttendance(
    val info: List<DayAttendance>,
    val month_sm: String
)
