/*
 * Pairs a cf_guid with its cf_title, both required non-null Strings.
 */
package com.prinetra.kindergarten.component_teacher_pay.bean

data class PaySubject(
        val cf_guid: String,
        val cf_title: String
)
