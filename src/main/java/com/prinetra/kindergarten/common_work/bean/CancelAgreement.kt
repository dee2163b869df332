/*
 * Immutable holder of a single url string, with generated equals and copy.
 */
package com.prinetra.kindergarten.common_work.bean

data class CancelAgreement(
        val url: String
)
