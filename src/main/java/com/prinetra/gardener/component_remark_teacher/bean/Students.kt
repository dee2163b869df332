/*
 * Immutable student record with class, sex, birthday and avatar fields, all stored as strings.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class Students(val birthday: String, val class_guid: String, val class_name: String, val sex: String, val stu_guid: String, val stu_head: String, val stu_name: String)
