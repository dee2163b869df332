/*
 * Holds submitted text, time and picture paths; pic has no default and cannot be null.
 */
package com.prinetra.kindergarten.component_hwk_teacher.bean

data class SubmitBean(
    val content: String = "",
    val time: String = "",
    val pic: List<String>
)
