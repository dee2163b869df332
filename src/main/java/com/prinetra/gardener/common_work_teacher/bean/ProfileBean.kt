/*
 * Holds one profile's values as read-only strings; data class equality compares all seven fields.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class ProfileBean(
    val head: String,
    val head_url: String,
    val nickname: String,
    val sex: String,
    val zhiwei: String,
    val is_gd: String,
    val phone: String
)
