/*
 * Immutable data class that wraps a single non-null key string.
 */
package com.prinetra.kindergarten.common_work.bean

data class EncryptionKey(
        val key: String
)
