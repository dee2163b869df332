/*
 * Immutable record of addr, code, content and ver strings, none nullable.
 */
package com.prinetra.kindergarten.common_work.bean

data class UpdateBean(val addr: String, val code: String, val content: String, val ver: String)
