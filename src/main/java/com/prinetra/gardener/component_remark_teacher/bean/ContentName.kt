/*
 * Holds name, type and zd; only content can change after construction.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class ContentName(val name: String, val type:String, val zd: String, var content: String = "") {
}
