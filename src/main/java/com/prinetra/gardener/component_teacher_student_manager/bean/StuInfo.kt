/*
 * Holds one student's profile and parent contact details as strings, each defaulting to empty, so
 * an instance can be built from partial data.
 */
package com.prinetra.gardener.component_teacher_student_manager.bean

import java.io.Serializable

/**
 * Being a data class gives value-based equals and copy, Serializable allows Java serialization,
 * and only isEdit, birthday, the class fields and stu_sex can be reassigned.
 */
data class StuInfo(
    var isEdit: Boolean = false,//是否可编辑
    var birthday: String = "",//学生生日
    val ci_kahao: String = "",//学生卡号
    var class_name: String = "",//学生所在班级名字
    var class_guid: String = "",//学生所在班级guid
    val height: String = "",
    val kt_status: String = "",
    val parent_name: String = "",//学生家长姓名
    val parent_phone: String = "",//学生家长号码
    val parent_title: String = "",
    val stu_guid: String = "",//学生guid
    val stu_head: String = "",//学生头像
    val stu_name: String = "",//学生名字
    val stu_number: String = "",//学号
    var stu_sex: String = "",//学生性别
    val stu_type_name: String = "",
    val uid: String = "",
    val stu_type_guid: String = "",//学生类型guid
    val weight: String = ""
) : Serializable//学生信息
