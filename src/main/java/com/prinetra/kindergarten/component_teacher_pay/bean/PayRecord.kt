/*
 * Holds one payment entry that combines order, payment and student details. Every field, including
 * cf_money and pay_status, is a required non-null String.
 */
package com.prinetra.kindergarten.component_teacher_pay.bean

/**
 * As a data class, two records with the same field values compare equal.
 */
data class PayRecord(
        val cf_guid: String,
        val cf_money: String,
        val cf_title: String,
        val cfr_guid: String,
        val pay_order_num: String,
        val pay_status: String,
        val pay_time: String,
        val pay_type: String,
        val stu_guid: String,
        val stu_name: String,
        val class_name: String,
        val stu_head: String,
        val stu_sex: String
)
