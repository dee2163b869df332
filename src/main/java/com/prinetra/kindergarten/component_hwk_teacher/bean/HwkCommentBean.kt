/*
 * Serializable comment entry whose fields are non-null and default to empty strings.
 */
package com.prinetra.kindergarten.component_hwk_teacher.bean

import java.io.Serializable

data class HwkCommentBean(
    val pl_id: String = "",
    val content: String = "",
    val time: String = "",
    val tid: String = "",
    val teacher_name: String = ""
): Serializable
