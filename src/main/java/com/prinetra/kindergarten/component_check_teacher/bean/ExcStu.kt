/*
 * One student in an exception list; every field is a required non-null String, is_gd included.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

data class ExcStu(
    val class_name: String,//班级名称
    val head: String,//头像地址
    val hid: String,//学生id
    val stu_name: String,//学生姓名
    val stu_number: String,//学生学号
    val stu_sex: String,//学生性别
    val telPhone: String,//手机号码
    val is_gd: String
)
