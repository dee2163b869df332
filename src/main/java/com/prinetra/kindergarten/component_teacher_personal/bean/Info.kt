/*
 * Plain record of course fields, an id, type markers and two URLs, all kept as strings.
 */
package com.prinetra.kindergarten.component_teacher_personal.bean

data class Info(
    val course_nums: String,
    val course_title: String,
    val id: String,
    val menu_type: String,
    val nums: String,
    val type: String,
    val dts_url: String,
    val url: String
)
