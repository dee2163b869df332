/*
 * Describes one fee collection with its items, classes and paid and unpaid counts. Fields default
 * to empty, and it is Serializable so it can travel in an Intent.
 */
package com.prinetra.kindergarten.component_teacher_pay.bean

import java.io.Serializable

class PayMgr : Serializable {
    val cf_guid: String = ""
    val cf_money: String = ""
    val cf_money_dts: List<PayMoney> = ArrayList()
    val cf_people: String = ""
    val cf_title: String = ""
    val insert_time: String = ""
    val class_guid_str: String = ""
    val notice: String = ""
    val payed_count: String = ""
    val teacher_guid: String = ""
    val unpayed_count: String = ""
}
