package com.prinetra.kindergarten.component_check_teacher.bean

/**
 * 班级考勤数组列表
 */
data class CheckClassBean(
    val ybid: String ="",
    val name: String = "",
    val num: String = "",
    val realnum: String = "",
    val zc_num: String = "",
    val late_num: String = "",
    val zt_num: String = "",
    val qj_num: String = "",
    val qq_num: String = "",
    val wsk_num: String = ""
)
