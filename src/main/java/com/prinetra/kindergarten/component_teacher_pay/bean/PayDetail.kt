/*
 * Holds one student's payment record: the fee title, total and itemized amounts, class, student
 * and teacher details, and order status, type and time, all as strings.
 */
package com.prinetra.kindergarten.component_teacher_pay.bean

data class PayDetail(
    val cf_money: String,
    val cf_money_dts: List<PayMoney>,
    val cf_title: String,
    val class_guid: String,
    val class_name: String,
    val create_time: String,
    val notice: String,
    val pay_order_num: String,
    val pay_status: String,
    val pay_time: String,
    val pay_type: String,
    val stu_guid: String,
    val stu_name: String,
    val stu_type_name: String,
    val teacher_duty: String,
    val teacher_guid: String,
    val teacher_name: String
)
