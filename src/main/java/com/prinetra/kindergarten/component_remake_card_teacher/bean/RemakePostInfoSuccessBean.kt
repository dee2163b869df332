/*
 * Wraps a single read-only string, c_guid, in a data class.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.bean

data class RemakePostInfoSuccessBean(
    val c_guid: String,
)
