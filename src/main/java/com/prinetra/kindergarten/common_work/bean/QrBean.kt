/*
 * Wraps a single mutable integer, sec, as a data class.
 */
package com.prinetra.kindergarten.common_work.bean

data class QrBean(var sec: Int)
