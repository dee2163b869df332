/*
 * Holds two string settings, both defaulting to an empty string when not supplied.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class MessageSetBean(
    val txtlimit: String = "",
    val open: String = ""
)
