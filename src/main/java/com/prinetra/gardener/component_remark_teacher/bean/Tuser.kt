/*
 * Immutable holder for head, name and tid, with value-based equality from the data class.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class Tuser(val head: String, val name: String, val tid: String)
