/*
 * Immutable data holder pairing content and fz name lists with string settings.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class RemarkConfig(
    val content_name: List<ContentName>,
    val fz: String,
    val fz_name: List<FzName>,
    val py_nums: String
)
