/*
 * One page of student search results: the rows, plus info_count held as a string.
 */
package com.prinetra.gardener.component_teacher_student_manager.bean

data class StuBean(val info_list: MutableList<StuInfo>, val info_count: String)
