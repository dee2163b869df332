/*
 * Carries one record's fixed string fields plus an integer card status, all read-only.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.bean

/**
 * Data class equality compares every one of the ten fields.
 */
data class RemakeCardRecordBean(
    val apply_time: String,
    val card_status: Int,
    val class_name: String,
    val stu_guid: String,
    val stu_head: String,
    val stu_head_fid: String,
    val stu_name: String,
    val stu_sex: String,
    val sub_name: String,
    val xuehao: String,
)
