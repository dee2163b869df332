/*
 * Immutable pair of kc_style and sp_style strings, compared by value.
 */
package com.prinetra.kindergarten.common_work.bean

data class SpKcStyle(val kc_style: String, val sp_style: String)
