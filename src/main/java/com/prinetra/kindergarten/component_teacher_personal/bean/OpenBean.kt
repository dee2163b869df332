/*
 * Wraps a single integer field, is_open, with no checks on its value.
 */
package com.prinetra.kindergarten.component_teacher_personal.bean

data class OpenBean(
    val is_open: Int
)
