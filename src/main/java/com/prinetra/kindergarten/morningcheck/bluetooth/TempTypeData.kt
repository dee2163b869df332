/*
 * Holds the optional user id, card id and sample time attached to a reading.
 */
package com.prinetra.kindergarten.morningcheck.bluetooth

data class TempTypeData(
    val userId: String?,
    val cardId: String?,
    val date: String?

)
