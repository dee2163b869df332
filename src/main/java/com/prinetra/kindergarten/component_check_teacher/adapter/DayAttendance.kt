/*
 * Holds one student's attendance for one date, with the morning and afternoon values kept as
 * integers.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

data class DayAttendance(
    val am: Int,
    val c_date: String,
    val class_guid: String,
    val cq_status: String,
    val insert_time: String,
    val pm: Int,
    val stu_guid: String,
    val stu_name: String,
    val today_sm: String
)
