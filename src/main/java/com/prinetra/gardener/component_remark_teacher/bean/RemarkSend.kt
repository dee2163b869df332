/*
 * Immutable payload holding one Comment plus seven non-nullable string fields.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class RemarkSend(
    val comment: Comment,
    val dl: String,
    val hd: String,
    val hid: String,
    val jc: String,
    val lm: String,
    val sm: String,
    val ws: String
)
