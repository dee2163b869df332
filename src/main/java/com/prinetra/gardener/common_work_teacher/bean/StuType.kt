/*
 * Pairs a count, kept as a string, with a read-only list of StuTypeInfo entries.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class StuType(val info_count: String, val info_list: List<StuTypeInfo>)
