/*
 * Immutable pair of a name and a type_id string, compared by content.
 */
package com.prinetra.kindergarten.common_work.bean

data class Type(val name: String, val type_id: String)
