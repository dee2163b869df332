/*
 * Holds four required student strings, none with a default value.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

data class StuArr(
    val phone: String,
    val stu_head: String,
    val stu_name: String,
    val stu_sex: String
)
