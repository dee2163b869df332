/*
 * Immutable holder of three non-null strings, with generated equals and copy.
 */
package com.prinetra.kindergarten.common_work.bean

data class CancelAccount(
        val mini: String,
        val num: String,
        val title: String
)
