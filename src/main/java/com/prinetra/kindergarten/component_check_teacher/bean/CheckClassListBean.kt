package com.prinetra.kindergarten.component_check_teacher.bean

/**
 * 班级考勤
 */
data class CheckClassListBean(
    val num: String = "",
    val realnum: String = "",
    val info: List<CheckClassBean> = emptyList()
)
