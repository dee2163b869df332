/*
 * Holds one check statistics row; every field has a default, so none is required.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

data class CheckStatisticsBean(
    var nums: String? = null,
    var type_define_name: String? = null,
    var swipe_status: Int = 0,
    var rate: String? = null
)
