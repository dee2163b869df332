/*
 * Groups students into the four exception lists; none may be null.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

data class ExcStuBean(
    val chidao: List<ExcStu>,//迟到
    val zaotui: List<ExcStu>,//早退
    val qingjia: List<ExcStu>,//请假
    val queqin: List<ExcStu>//缺勤
)
